/*
 * A Form used as a text console: callers add lines through appendText, and the form listens to its
 * own Back and Clear commands, with Clear removing every appended item.
 */
package ru.syrenor.player.ui2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ConsoleForm extends Form implements CommandListener {

	private Command backCommand = new Command("Back", Command.BACK, 1);

	private Command clearCommand = new Command("Clear", Command.ITEM, 1);

	private Display display = null;

	/**
	 * Registers this form as its own command listener, so both added commands are delivered to
	 * commandAction.
	 */
	public ConsoleForm(final String title, final Display display) {
		super(title);
		this.display = display;
		this.addCommand(backCommand);
		this.addCommand(clearCommand);
		this.setCommandListener(this);
	}

	/**
	 * Each call appends a separate string item ending in a newline; a null argument throws because
	 * toString is called on it.
	 */
	public final void appendText(final Object s) {
		this.append(s.toString() + "\n");
	}

	public final void commandAction(final Command cmd, final Displayable dspl) {
		if (cmd == clearCommand) {
			this.deleteAll();
		}
	}

}
