package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.request.NewsRequest;
import ru.syrenor.player.util.TextUtils;

/**
 * Has no state check: stops playback and requests the news for the user in the current language.
 */
public final class LoginLanguageAction implements Action {
	private TVMIDlet midlet;

	public LoginLanguageAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public final boolean execute() {
        TVMIDlet.getMainCanvas().releaseVideo();
        new Thread(TVMIDlet.getMainCanvas()).start();
        Hashtable args = new Hashtable();
        args.put("login", TextUtils.urlEncode(TVMIDlet.getCredentials().login));
        args.put("language", TVMIDlet.getLangId());

        new Thread(new NewsRequest(null, args, midlet)).start();
        return true;
    }
}
