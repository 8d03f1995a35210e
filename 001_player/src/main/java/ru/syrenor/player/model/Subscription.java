/*
 * Keeps plan, status and expiry as unparsed strings, all initially null.
 */
package ru.syrenor.player.model;

public final class Subscription {

	public String plan;

	public String status;

	public String expiry;

}
