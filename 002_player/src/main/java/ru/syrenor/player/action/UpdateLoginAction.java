package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.UserInfo;
import ru.syrenor.player.request.LoginRequest;
import ru.syrenor.player.util.TextUtils;

/**
 * Has no state check: logs in again with the current credentials to refresh the account. With
 * "update" set, the login request only redraws the main screen.
 */
public final class UpdateLoginAction implements Action {
	private TVMIDlet midlet;

	public UpdateLoginAction(TVMIDlet midlet) {
		this.midlet = midlet;
	}

	public final boolean execute() {
        new Thread(TVMIDlet.getMainCanvas()).start();
        UserInfo creds = TVMIDlet.getCredentials();
        Hashtable args = new Hashtable();
        // The login request puts these into its URL as they are, so they are encoded here.
        args.put("login", TextUtils.urlEncode(creds.login));
        args.put("password", TextUtils.urlEncode(creds.password));
        args.put("language", TVMIDlet.getLangId());
        args.put("update", "1");

        new Thread(new LoginRequest(null, args, midlet)).start();
        return true;
    }
}
