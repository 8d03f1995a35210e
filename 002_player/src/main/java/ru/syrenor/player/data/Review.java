package ru.syrenor.player.data;

/**
 * A payment option by SMS: author is the label shown, number the SMS number, text the SMS
 * body.
 */
public final class Review {

	public String author;

	public String number;

	public String text;

}
