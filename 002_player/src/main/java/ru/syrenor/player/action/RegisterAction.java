package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.request.RegisterRequest;
import ru.syrenor.player.screens.SettingsScreen;
import ru.syrenor.player.util.TextUtils;

/**
 * Sends the login, password and nick of the registration screen to the server. The Vendor-ID
 * application property must be set, since Hashtable rejects null values.
 */
public final class RegisterAction implements StatefulAction {
    private TVMIDlet midlet;
    //код, с которым нужно выполнять это действие
    private int expectedCode;
    //код с которым вызвали выполнение этого действия
    private int currentCode;

    public RegisterAction(int expectedCode, TVMIDlet midlet) {
        this.expectedCode = expectedCode;
        this.midlet = midlet;
    }

    public final boolean execute() {
        if (currentCode == expectedCode) {
            new Thread(TVMIDlet.getMainCanvas()).start();
            String login = "";
            String password = "";
            String nick = "";

            // A null field leaves the empty string.
            if (SettingsScreen.loginField != null) {
                login = SettingsScreen.loginField.getText();
            }
            if (SettingsScreen.passwordField != null) {
                password = SettingsScreen.passwordField.getText();
            }
            if (SettingsScreen.nickField != null) {
                nick = SettingsScreen.nickField.getText();
            }

            Hashtable request = new Hashtable();
            // The register request puts these into its URL as they are, so they are encoded here.
            request.put("login", TextUtils.urlEncode(login));
            request.put("password", TextUtils.urlEncode(password));
            request.put("nick", TextUtils.urlEncode(nick));
            request.put("vendor", midlet.getAppProperty("Vendor-ID"));

            new Thread(new RegisterRequest(null, midlet, request)).start();
            return true;
        }
        return false;
    }

    public final void setKeyCode(int keyCode) {
        currentCode = keyCode;
    }
}
