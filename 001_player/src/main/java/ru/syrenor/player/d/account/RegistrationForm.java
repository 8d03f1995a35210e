/*
 * Registration screen with login, password and nick fields whose last entered values live in
 * static fields, so a new instance refills them unless reset is set. Submitting copies the fields
 * into those statics, builds a parameter table and runs a RegistrationTask on a new thread behind
 * a progress screen. Cancel goes back to the login screen.
 */
package ru.syrenor.player.d.account;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.net.RegistrationTask;
import ru.syrenor.player.ui2.LocaleStrings;

/**
 * Form for registering a new account.
 */
public final class RegistrationForm extends Form implements CommandListener {    
    
    private TextField passwordField;
    private TextField loginField;
    private TextField nickField;
    
    private Command cancelCommand;
    private Command submitCommand;
    private TVMIDlet midlet;
    /** Values entered last time, kept between form instances. */
    private static String savedPassword = "";
    private static String savedLogin = "";
    private static String savedNick = "";

    /**
     * @param title form title
     * @param midlet owning midlet
     * @param reset clears the saved values and shows a notice
     */
    public RegistrationForm(String title, TVMIDlet midlet, boolean reset) {
        super(title);
        this.midlet = midlet;
        if (reset) {
            savedLogin = "";
            savedPassword = "";
            savedNick = "";
            this.append(LocaleStrings.menuStrings[8]);
        }
        
        loginField = new TextField(LocaleStrings.menuStrings[2], savedLogin, 25, TextField.ANY);
        // Unlike the login form, the password field uses ANY, so its text is shown as typed.
        passwordField = new TextField(LocaleStrings.menuStrings[3], savedPassword, 15, TextField.ANY);
        nickField = new TextField(LocaleStrings.menuStrings[33], savedNick, 15, TextField.ANY);
        this.append(loginField);
        this.append(passwordField);
        this.append(nickField);

        // Cancel is a BACK command; submit has the higher priority, 1.
        cancelCommand = new Command(LocaleStrings.menuStrings[4], Command.BACK, 2);
        submitCommand = new Command(LocaleStrings.menuStrings[7], Command.ITEM, 1);
        this.addCommand(submitCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable disp) {
        
        if (command == cancelCommand) {
            midlet.showLogin(false);
        } else if (command == submitCommand) {
            // The entries are saved before sending, so a later instance of this form shows them
            // again.
            savedPassword = passwordField.getString();
            savedLogin = loginField.getString();
            savedNick = nickField.getString();

            // Unlike the login form, the password is sent in the parameters together with login,
            // nick and the Vendor-ID application property.
            Hashtable params = new Hashtable();
            params.put("login", savedLogin);
            params.put("password", savedPassword);
            params.put("nick", savedNick);
            params.put("vendor", midlet.getAppProperty("Vendor-ID"));
            RegistrationTask register = new RegistrationTask(this, midlet, params);
            // The progress screen is set up with the task before its thread starts.
            TVMIDlet.showProgress(LocaleStrings.menuStrings[1], register);
            Thread regThread = new Thread(register);
            regThread.start();
        }
    }
}
