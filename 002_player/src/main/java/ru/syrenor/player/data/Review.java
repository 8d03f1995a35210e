package ru.syrenor.player.data;

/**
 * A payment option by SMS: label is the label shown, number the SMS number, text the SMS
 * body.
 */
public final class Review {

	public String label;

	public String number;

	public String text;

}
