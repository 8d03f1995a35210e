package ru.syrenor.player.data;

/**
 * A labelled link: key is the label shown, value the url.
 */
public final class KeyValue {

	public String key;

	public String value;

}
