/*
 * Login screen that keeps credentials in the record store "tv-login" as record 1, written as a UTF
 * password, a UTF login and a boolean remember flag. The constructor reads that record, mirrors
 * remembered credentials into a Program held by TVMIDlet, and fills the fields from it. The login
 * command writes the record back and runs a LoginTask on a new thread behind a progress screen.
 * The clear command empties the fields, the held Program and both stores.
 */
package ru.syrenor.player.d.account;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.net.LoginTask;
import ru.syrenor.player.model.Program;
import ru.syrenor.player.ui2.LocaleStrings;

/**
 * Login form; can remember the credentials in the record store.
 */
public final class LoginForm extends Form implements CommandListener {

    private TextField passwordField;
    private TextField loginField;
    
    private Command backCommand;
    private Command loginCommand;
    private Command registerCommand;
    private Command clearCommand;
    
    public static String savedPassword;
    private static String savedLogin;
    
    private ChoiceGroup rememberChoice;
    /** Whether the password is kept between sessions. */
    private boolean rememberLogin;
    
    private TVMIDlet midlet;

    /**
     * @param title form title
     * @param reset clears the fields and shows a notice
     * @param midlet owning midlet
     */
    public LoginForm(String title, boolean reset, TVMIDlet midlet) {
    	super(title);
    	// Restore the saved credentials
        byte[] buffer = new byte[1000];
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore("tv-login", true);
            // The stream wraps the array before getRecord fills it, and because it reads that same
            // array it sees the record's bytes.
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bais);
            recordstore.getRecord(1, buffer, 0);
            // Reads must follow the write order in commandAction: password, login, then the
            // remember flag.
            savedPassword = dis.readUTF();
            savedLogin = dis.readUTF();
            rememberLogin = dis.readBoolean();
            if (!rememberLogin) {
               savedPassword = "";
            } else {
                // Remembered credentials travel in a Program object, with the login in date and
                // the password in startTime, so the check below can pick them up.
                Program program = new Program();
                program.date = savedLogin;
                program.startTime = savedPassword;
                TVMIDlet.setProgram(program);
            }
            bais.close();
            dis.close();
            recordstore.closeRecordStore();
        } catch (Exception localException) {
            // A store without record 1 (first launch) is closed here.
            try {
                recordstore.closeRecordStore();
            } catch (Exception closeException) {}
        }
        this.midlet = midlet;
        // A Program held by the midlet overrides the values read from the record.
        if (TVMIDlet.getProgram() != null) {
            savedLogin = TVMIDlet.getProgram().date;
            savedPassword = TVMIDlet.getProgram().startTime;
        }
        
        // With reset, both values are blanked after all restoring, so the fields start empty.
        if (reset) {
            savedLogin = "";
            savedPassword = "";
            this.append(LocaleStrings.menuStrings[47]);
        }
        // The login field allows 25 characters and the password field 15; in MIDP a longer initial
        // text makes the TextField constructor throw IllegalArgumentException.
        loginField = new TextField(LocaleStrings.menuStrings[2], savedLogin, 25, TextField.ANY);
        passwordField = new TextField(LocaleStrings.menuStrings[3], savedPassword, 15, TextField.PASSWORD);
        rememberChoice = new ChoiceGroup("", Choice.MULTIPLE, new String[] {LocaleStrings.menuStrings[48]}, null);
        // The single check box mirrors the stored flag, which stays false when no record was read.
        rememberChoice.setSelectedIndex(0, rememberLogin);
        this.append(loginField);
        this.append(passwordField);
        this.append(rememberChoice);

        backCommand = new Command(LocaleStrings.menuStrings[5], Command.EXIT, 5);
        loginCommand = new Command(LocaleStrings.menuStrings[2], Command.ITEM, 1);
        registerCommand = new Command(LocaleStrings.menuStrings[7], Command.ITEM, 2);
        clearCommand = new Command(LocaleStrings.menuStrings[59], Command.ITEM, 2);
        
        this.addCommand(loginCommand);
        this.addCommand(registerCommand);
        this.addCommand(backCommand);
        this.addCommand(clearCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable disp) {
        if (command == backCommand) {
            midlet.showStartScreen();
        } else if (command == registerCommand) {
            midlet.showRegistration(false);
        } else if (command == loginCommand) {
            savedPassword = passwordField.getString();
            savedLogin = loginField.getString();
            rememberLogin = rememberChoice.isSelected(0);
            
            RecordStore recordstore = null;
            try {
                recordstore = RecordStore.openRecordStore("tv-login", true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                // The password is stored only when remembering is chosen; the login and the flag
                // are always stored.
                dos.writeUTF(rememberLogin ? savedPassword : "");
                dos.writeUTF(savedLogin);
                dos.writeBoolean(rememberLogin);
                dos.flush();
                byte[] buffer = baos.toByteArray();
                // setRecord fails when record 1 does not exist; addRecord on an empty new store
                // then gets ID 1, which is the ID the constructor reads.
                try {
                    recordstore.setRecord(1, buffer, 0, buffer.length);
                } catch (Exception e) {
                    // No record yet
                    recordstore.addRecord(buffer, 0, buffer.length);
                }
                baos.reset();
                baos.close();
                dos.close();
                recordstore.closeRecordStore();
            } catch (Exception localException2) {}
            
            // The password is not put in these parameters; it goes to LoginTask as a separate
            // argument.
            Hashtable params = new Hashtable();
            params.put("login", savedLogin);
            params.put("version", midlet.getAppProperty("MIDlet-Version"));
            params.put("language", TVMIDlet.getSelectedLanguage());
            LoginTask login = new LoginTask(this, params, savedLogin, savedPassword, midlet);
            // The progress screen is shown with the task before the task's thread starts.
            TVMIDlet.showProgress(LocaleStrings.menuStrings[0], login);
            Thread loginThread = new Thread(login);
            loginThread.start();
        } else if (command == clearCommand) {
            savedPassword = "";
            savedLogin = "";
            // setChars with null and length 0 empties each field.
            loginField.setChars(null, 0, 0);
            passwordField.setChars(null, 0, 0);
            rememberLogin = false;
            rememberChoice.setSelectedIndex(0, rememberLogin);
            // The program held by the midlet is cleared too, so a new form does not refill from it.
            TVMIDlet.setProgram(null);
            try {
                // Both stores are deleted, and failures such as an absent store are ignored.
                RecordStore.deleteRecordStore("provider-id");
            } catch (Exception localException1) {}
            try {
                RecordStore.deleteRecordStore("tv-login");
            } catch (Exception localException3) {}
        }
    }
}
