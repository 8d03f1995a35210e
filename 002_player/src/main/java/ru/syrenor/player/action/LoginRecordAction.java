/*
 * When the key code given to setKeyCode equals the one set at construction, execute reads the
 * login, the password and the remember choice from the login screen's fields. It puts them into
 * the shared login data, saves them to the "tv-login" record store and then sends a version
 * request with them on a new thread. The main canvas runs on its own thread while this happens.
 * Any other code makes execute return false and do nothing.
 */
package ru.syrenor.player.action;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.request.VersionRequest;
import ru.syrenor.player.items.Pair;
import ru.syrenor.player.screens.ServerSettingsScreen;
import ru.syrenor.player.util.TextUtils;

public final class LoginRecordAction implements StatefulAction {
    private TVMIDlet midlet;
    //код, с которым нужно выполнять это действие
    private int expectedCode;
    //код с которым вызвали выполнение этого действия
    private int currentCode;

    public LoginRecordAction(int expectedCode, TVMIDlet midlet) {
        this.expectedCode = expectedCode;
        this.midlet = midlet;
    }

    public final boolean execute() {
        if (currentCode == expectedCode) {
            // The main canvas is started as a Runnable before any field is read, so it runs
            // alongside the rest of this method.
            Thread thread = new Thread(TVMIDlet.getMainCanvas());
            thread.start();
            String login = "";
            String password = "";

            // Login comes from loginField's text and password from passwordField's text. A null
            // field leaves the empty string.
            if (ServerSettingsScreen.loginField != null) {
                login = ServerSettingsScreen.loginField.getText();
            }

            
            if (ServerSettingsScreen.passwordField != null) {
                password = ServerSettingsScreen.passwordField.getText();
            }


            boolean saveLogin = false;
            if (ServerSettingsScreen.rememberOption != null) {
                // Only the first option item counts: its enabled flag becomes the remember
                // setting, which stays false when the option group is null.
                Pair pair = ServerSettingsScreen.rememberOption.getItem(0);
                saveLogin = pair.enabled;
            }

            // The shared login data is filled before saving, so the stored record and the request
            // below carry the same values.
            TVMIDlet.getLoginData().remember = saveLogin;
            TVMIDlet.getLoginData().login = login;
            TVMIDlet.getLoginData().password = password;

            RecordStore record = null;
            try {
                // Record layout is the password and the login as UTF, then the remember flag
                // as boolean. A reader must use this order.
                record = RecordStore.openRecordStore("tv-login", true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeUTF(TVMIDlet.getLoginData().password);
                dos.writeUTF(TVMIDlet.getLoginData().login);
                dos.writeBoolean(TVMIDlet.getLoginData().remember);

                dos.flush();

                byte[] loginData = baos.toByteArray();
                try {
                    // A new store has no record 1, so setRecord throws and addRecord creates it.
                    // RMS gives the first added record id 1, so later calls overwrite that record.
                    record.setRecord(1, loginData, 0, loginData.length);
                } catch (Exception ex) {
                    record.addRecord(loginData, 0, loginData.length);

                }
                baos.reset();
                baos.close();
                dos.close();
                record.closeRecordStore();
            } catch (Exception ex) {

                // a failed write still closes the store
                if (record != null) {
                    try {
                        record.closeRecordStore();
                    } catch (Exception closed) {
                    }
                }
            }

            Hashtable request = new Hashtable();
            request.put("login", TextUtils.urlEncode(login));
            request.put("version", midlet.getAppProperty("MIDlet-Version"));
            request.put("language", TVMIDlet.getLangId());

            VersionRequest versionRequest = new VersionRequest(null, request, TextUtils.urlEncode(login), TextUtils.urlEncode(password),
                    midlet);
            thread = new Thread(versionRequest);
            thread.start();

            // Returns true as soon as the request thread starts, even when saving the record
            // failed.
            return true;
        }
        return false;
    }

    public final void setKeyCode(int keyCode) {
        currentCode = keyCode;
    }
}
