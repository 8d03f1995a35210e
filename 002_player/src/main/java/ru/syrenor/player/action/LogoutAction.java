package ru.syrenor.player.action;

import javax.microedition.rms.RecordStore;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.screens.ServerSettingsScreen;

/**
 * Удаляет сохраненные логин, пароль и провайдер id и показывает экран логина.
 */
public final class LogoutAction implements StatefulAction {
    private TVMIDlet midlet;
    private int currentCode;

    public LogoutAction(TVMIDlet midlet) {
        this.midlet = midlet;
    }

    public final boolean execute() {
        // Runs only for state 0, which is also the value before setKeyCode is called.
        if (currentCode == 0) {
            // Each store is deleted in its own try, so a missing "provider-id" does not stop
            // deletion of "tv-login". Failures are only logged.
            try {
                RecordStore.deleteRecordStore("provider-id");
            } catch (Exception ex) {
                TVMIDlet.getLogger().log("Error delete provider-id");
            }
            try {
                RecordStore.deleteRecordStore("tv-login");
            } catch (Exception ex) {
                TVMIDlet.getLogger().log("Error delete tv-login");
            }
            TVMIDlet.resetLanguage(midlet);
            TVMIDlet.setLoginMenu(null);
            ServerSettingsScreen.showLogin(null, midlet);
            return true;
        }
        return false;
    }

    public final void setKeyCode(int keyCode) {
        currentCode = keyCode;
    }
}
