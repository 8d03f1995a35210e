package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.screens.ServerSettingsScreen;

/**
 * Обеспечивает показ экрана логина
 */
public final class ClearSessionAction implements StatefulAction {
    private TVMIDlet midlet;
    //код с которым нужно выполнять это действие
    private int expectedCode;
    //код с которым вызвали выполнение этого действия
    private int currentCode;

    public ClearSessionAction(int expectedCode, TVMIDlet midlet) {
        this.expectedCode = expectedCode;
        this.midlet = midlet;
    }

    public final boolean execute() {
        if (currentCode == expectedCode) {
            // Runs only when the codes match. Unlike LogoutAction, it deletes no stored records.
            ServerSettingsScreen.showLogin(null, midlet);
            return true;
        }
        return false;
    }

    public final void setKeyCode(int keyCode) {
        currentCode = keyCode;
    }

}
