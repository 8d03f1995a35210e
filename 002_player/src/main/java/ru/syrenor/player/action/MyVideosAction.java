/*
 * Stops playback and starts the canvas thread. It then sends an OrdersRequest with the stored
 * login, password and language on its own thread, and returns true without waiting for the reply.
 */
package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.request.OrdersRequest;
import ru.syrenor.player.util.TextUtils;

/**
 * Has no state check: stops playback and requests the list of videos the user has bought.
 */
public final class MyVideosAction implements Action {
	private TVMIDlet midlet;

	public MyVideosAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public final boolean execute() {
        TVMIDlet.getMainCanvas().releaseVideo();
        new Thread(TVMIDlet.getMainCanvas()).start();
        Hashtable args = new Hashtable();
        // Login and password are URL-encoded before the request gets them; the language id is
        // passed unchanged.
        args.put("login", TextUtils.urlEncode(TVMIDlet.getCredentials().login));
        args.put("password", TextUtils.urlEncode(TVMIDlet.getCredentials().password));
        args.put("language", TVMIDlet.getLangId());

        new Thread(new OrdersRequest(null, args, midlet)).start();
        return true;
    }
}
