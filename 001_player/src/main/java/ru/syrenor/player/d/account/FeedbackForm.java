/*
 * Builds a form with phone, email and message fields plus back and send commands, and handles both
 * commands itself. Back redraws the main screen on the shared canvas and makes the canvas current.
 * Send first checks that a message is given together with at least one contact field, then posts
 * the fields over HTTP on a new thread while the canvas shows the main screen. A failed or non-200
 * request raises an error overlay on the canvas. Input that fails the check re-shows the feedback
 * form through the midlet, passing true.
 */
package ru.syrenor.player.d.account;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.d.menu.MainScreenBuilder;
import ru.syrenor.player.ui2.LocaleStrings;

public final class FeedbackForm extends Form implements CommandListener {
	private Command backCommand;

	private Command sendCommand;

	private TextField phoneField;

	private TextField emailField;

	private TextField messageField;

	private TVMIDlet midlet;

	public FeedbackForm(TVMIDlet midlet, String title, boolean receivedData) {
		super(title);

		this.midlet = midlet;

		// A true flag puts one extra localized string above the fields; the send command's
		// rejection path asks the midlet for the form with true.
		if (receivedData) {
			append(LocaleStrings.strings[64]);
		}

		// Input is capped at 12, 20 and 300 characters, and the phone and email constraints limit
		// what those fields accept.
		phoneField = new TextField(LocaleStrings.strings[60], null, 12, TextField.PHONENUMBER);
		emailField = new TextField(LocaleStrings.strings[61], null, 20, TextField.EMAILADDR);
		messageField = new TextField(LocaleStrings.strings[62], null, 300, TextField.ANY);

		append(phoneField);
		append(emailField);
		append(messageField);

		backCommand = new Command(LocaleStrings.strings[4], Command.BACK, 1);
		sendCommand = new Command(LocaleStrings.strings[18], Command.ITEM, 1);

		addCommand(sendCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			MainScreenBuilder.showMainScreen(TVMIDlet.getCanvas(), midlet);
			TVMIDlet.getDisplay().setCurrent(TVMIDlet.getCanvas());
		} else if (command == sendCommand) {
			// Sends only when the message is non-empty and phone and email are not both empty;
			// e.g. empty phone, email "a@b" and message "hi" give !(true && false) = true and
			// pass, while both contacts empty goes to the else branch.
			if (!(phoneField.size() == 0 && emailField.size() == 0) && messageField.size() != 0) {
				MainScreenBuilder.showMainScreen(TVMIDlet.getCanvas(), midlet);

				// The request runs on its own thread, so the event thread is not held while it
				// waits for the network or the permission prompt.
				new Thread() {
				public void run() {
				HttpConnection connection = null;
				try {
				    connection = (HttpConnection)Connector.open("http://feedback.example/xml/mobile2/feedback.php?");
					connection.setRequestMethod(HttpConnection.POST);

					// the form's values travel as request headers
					connection.setRequestProperty("text", messageField.getString());
					if (phoneField.size() != 0) {
						connection.setRequestProperty("phone", phoneField.getString());
					}

					if (emailField.size() != 0) {
						connection.setRequestProperty("email", emailField.getString());
					}

					if (connection.getResponseCode() == 200) {
					    TVMIDlet.getCanvas().loading = false;
					} else {
					    // A non-200 status becomes an IOException so it shares the error overlay
					    // path with network failures.
					    throw new IOException();
					}
                } catch (IOException e) {
                    TVMIDlet.getCanvas().helpOverlay.setTitle(LocaleStrings.strings[50]);
                    TVMIDlet.getCanvas().helpOverlay.setMessage(LocaleStrings.strings[51]);
                    TVMIDlet.getCanvas().loading = false;
                    TVMIDlet.getCanvas().helpOverlay.setVisible(true);
                    TVMIDlet.getCanvas().repaint();
                } finally {
                    if (connection != null) {
                        try {
                            connection.close();
                        } catch (Exception e) {
                        }
                    }
                }
				}
				}.start();
			} else {
				midlet.showFeedbackForm(true);
			}
		}
	}
}
