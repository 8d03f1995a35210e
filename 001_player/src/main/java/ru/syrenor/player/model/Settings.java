/*
 * Keeps three preference strings as public fields, without defaults or validation.
 */
package ru.syrenor.player.model;

public final class Settings {

	public String language;

	public String quality;

	public String subtitles;

}
