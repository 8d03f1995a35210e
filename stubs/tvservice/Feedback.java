/*
 * Part of the stand-in for the TV service (written from the client's requests): one message
 * received by feedback.php, as the client sent it in the request headers.
 */
package tvservice;

public final class Feedback {

	/** Header "login", or null when absent. */
	public final String login;

	/** Header "text", URL-decoded. */
	public final String text;

	/** Header "phone", or null when absent. */
	public final String phone;

	/** Header "email", or null when absent. */
	public final String email;

	Feedback(String login, String text, String phone, String email) {
		this.login = login;
		this.text = text;
		this.phone = phone;
		this.email = email;
	}

	public String toString() {
		return "login=" + login + " phone=" + phone + " email=" + email + " text=" + text;
	}
}
