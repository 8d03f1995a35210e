/*
 * Starts a download for one schedule entry. It sends the stored login and password with the
 * language and video id to a DownloadLoader on a background thread, next to a thread running the
 * main canvas.
 */
package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.Schedule;
import ru.syrenor.player.request.DownloadLoader;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.TextUtils;

/**
 * expectedCode stays at the default, so the download starts only while currentCode equals Config's
 * no-key value.
 */
public final class LoginAction implements StatefulAction {
	private int currentCode = Config.getNoKey();
	private int expectedCode = Config.getNoKey();

	private Schedule video;

	private TVMIDlet midlet;

	public LoginAction(Schedule video, TVMIDlet midlet) {
		this.video = video;
		this.midlet = midlet;
	}

	public final boolean execute() {
        if (currentCode == expectedCode) {
            new Thread(TVMIDlet.getMainCanvas()).start();
            Hashtable args = new Hashtable();
            // The credentials are URL-encoded before they go into the request arguments, and
            // getCredentials must be non-null at this point.
            args.put("login", TextUtils.urlEncode(TVMIDlet.getCredentials().login));
            args.put("password", TextUtils.urlEncode(TVMIDlet.getCredentials().password));
            args.put("language", TVMIDlet.getLangId());
            // Hashtable.put throws on a null value, so the schedule entry must carry an id.
            args.put("video", video.id);

            new Thread(new DownloadLoader(null, args, midlet)).start();
            return true;
        }

        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentCode = keyCode;
	}
}
