package ru.syrenor.player.util;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Form that shows lines of log text appended to it.
 * 
 */
public final class LogForm extends Form implements CommandListener {

	//== Instance variables. ===================================================
    /** Display reference.	 */
    private Display display;
    /** "Back" command.	 */
    private Command backCommand;
    /** "Clear" command.	 */
    private Command clearCommand;

    //== Constructor. =========================================================
    /**
     * Creates new <code>LogForm</code> object.
     * @param title form title to be shown.
     * @param display display reference.
     */
    public LogForm(String title, Display display) {
        super(title);
        // Both commands share priority 1; commandAction reacts only to Clear.
        backCommand = new Command("Back", Command.BACK, 1);
        clearCommand = new Command("Clear", Command.ITEM, 1);
        this.display = display;
        this.addCommand(backCommand);
        this.addCommand(clearCommand);
        // The form is its own listener; setting another listener replaces this one and Clear stops
        // working.
        this.setCommandListener(this);
    }

    //== API ==================================================================
    /**
     * Appends strings to screen.
     * @param string some string provided externally.
     */
    public final void log(Object string) {
        // Each call appends a separate item ending in "\n" so lines start on new rows; a null
        // argument throws NullPointerException.
        this.append(string.toString() + "\n");
    }

    /**
     * {@inheritDoc}
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == clearCommand) {
            // Removes every appended line; the commands stay.
            this.deleteAll();
        }
    }
}
