/*
 * Keeps three profile strings as public fields, all null until assigned.
 */
package ru.syrenor.player.model;

public final class Profile {

	public String email;

	public String nickname;

	public String avatar;
}
