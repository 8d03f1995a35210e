package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.request.LoginRequest;

/**
 * Logs in without updating: the version screen's "continue" row. Login and password come
 * URL-encoded from the version request.
 */
public final class CredentialsLoginAction implements Action {
	private String login;
	private String password;
	private TVMIDlet midlet;

	public CredentialsLoginAction(String login, String password, TVMIDlet midlet) {
		this.login = login;
		this.password = password;
		this.midlet = midlet;
	}

	public final boolean execute() {
        new Thread(TVMIDlet.getMainCanvas()).start();
        Hashtable args = new Hashtable();
        args.put("login", login);
        args.put("password", password);
        args.put("language", TVMIDlet.getLangId());

        new Thread(new LoginRequest(null, args, midlet)).start();
        return true;
    }
}
