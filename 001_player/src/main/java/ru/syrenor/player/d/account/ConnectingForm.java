/*
 * Progress screen for a running ConnectionTask. The constructor adds a LevelGauge, started on its
 * own thread, and a Cancel command. When Cancel is chosen, the task is marked aborted, its open
 * connection is closed, and the display returns to the task's return screen.
 */
package ru.syrenor.player.d.account;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import ru.syrenor.player.net.ConnectionTask;
import ru.syrenor.player.ui.LevelGauge;

/**
 * Progress form shown while a connection is running; allows cancelling it.
 */
public final class ConnectingForm extends Form implements CommandListener {
    private Command cancelCommand;
    private ConnectionTask connection;
    private Display display;

    public ConnectingForm(String title, Display display, ConnectionTask connection) {
        super(title);
        this.display = display;
        this.connection = connection;
        // Type 3 is Command.CANCEL in MIDP, with priority 1.
        cancelCommand = new Command("Cancel", 3, 1);
        LevelGauge gauge = new LevelGauge("", 0);
        // The gauge is a Runnable started on a thread separate from the UI before it is appended.
        new Thread(gauge).start();
        this.append(gauge);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable disp) {
        if ((disp instanceof Form) && (command.equals(cancelCommand))) {
            if ((connection != null) && (connection.getConnection() != null)) {
                try {
                    // The aborted flag is set before the close, and an IOException from close is
                    // swallowed so the screen switch below still happens.
                    connection.setAborted(true);
                    connection.getConnection().close();
                } catch (IOException localIOException) {}
            }
            display.setCurrent(connection.getReturnScreen());
        }
    }
}
