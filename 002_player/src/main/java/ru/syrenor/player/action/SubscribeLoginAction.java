package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.ChannelInfo;
import ru.syrenor.player.data.UserInfo;
import ru.syrenor.player.request.SubscribeRequest;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.TextUtils;

/**
 * Runs only when the code given to setKeyCode equals expectedCode. Otherwise execute does
 * nothing and returns false.
 */
public final class SubscribeLoginAction implements StatefulAction {
    /**
     * Both defaults come from separate Config.getNoKey() calls. Only the three-argument
     * constructor overrides expectedCode.
     */
    private int expectedCode = Config.getNoKey(); //код, с которым надо выполнять этот экшн
    private int currentCode = Config.getNoKey(); //код, с которым вызвали выполнение экшна
    private ChannelInfo settings; //параметры канала
    private TVMIDlet midlet;

    public SubscribeLoginAction(int expectedCode, ChannelInfo settings, TVMIDlet m) {
        this.expectedCode = expectedCode;
        this.settings = settings;
        midlet = m;
    }

    public SubscribeLoginAction(ChannelInfo settings, TVMIDlet m) {
        this.settings = settings;
        midlet = m;
    }

    /** 
     * проверяет код и отправляет запрос на подписку
     */
    public final boolean execute() {
        if (currentCode == expectedCode) {
            // The main canvas runs on its own thread, started before the request thread.
            Thread thread = new Thread(TVMIDlet.getMainCanvas());
            thread.start();

            Hashtable report = new Hashtable();
            UserInfo creds = TVMIDlet.getCredentials();
            report.put("login", TextUtils.urlEncode(creds.login));
            creds = TVMIDlet.getCredentials();
            report.put("password", TextUtils.urlEncode(creds.password));
            report.put("subscribe", settings.title);
            report.put("language", TVMIDlet.getLangId());

            // The subscribe request runs on a separate thread, so true is returned before any
            // reply arrives.
            Thread thl = new Thread(new SubscribeRequest(report, midlet));
            thl.start();

            return true;
        }
        return false;
    }

    public final void setKeyCode(int keyCode) {
        currentCode = keyCode;
    }

}
