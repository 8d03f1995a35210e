package ru.syrenor.player.ui.form;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.ErrorInfo;

/**
 * Simple form for displaying information.
 * With one button at the menu bar.
 *
 */
public final class BackForm extends Form implements CommandListener {
	/**
	 * Command that is bound to the one menu button.
	 */
	private Command backCommand =
		new Command("Back",
			Command.BACK, 1);
	/**
	 * Previous screen.
	 */
	private Displayable previous;
	/**
	 * Constructs instance of a form from
	 * given error info.
	 * @param error error info
	 * @param back previous screen
	 */
	public BackForm(ErrorInfo error, Displayable back) {
		super(error.type);
		previous = back;
		append(error.message);
		addCommand(backCommand);
		setCommandListener(this);
	}
	/**
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(final Command c,
			final Displayable d) {
		if (c == backCommand) {
			TVMIDlet.getDisplay().setCurrent(previous);
		}
	}
}
