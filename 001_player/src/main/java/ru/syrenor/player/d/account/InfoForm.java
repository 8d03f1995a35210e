/*
 * Displays an InfoRecord as a form, using its login as the title and appending its password as the
 * body text; the Back command shows the screen given to the constructor.
 */
package ru.syrenor.player.d.account;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.model.InfoRecord;

/**
 * Shows a text with a Back command that returns to the previous screen.
 */
public final class InfoForm extends Form implements CommandListener {
    private Displayable returnScreen;
    private Command backCommand;

    public InfoForm(InfoRecord info, Displayable returnScreen) {
        super(info.login);
        // Type 2 is Command.BACK.
        backCommand = new Command("Back", 2, 1);
        this.returnScreen = returnScreen;
        this.append(info.password);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable disp) {
        // Commands are matched by identity, so only this form's own Back command reacts.
        if (command == backCommand) TVMIDlet.getDisplay().setCurrent(returnScreen);
    }
}
