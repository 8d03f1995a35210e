/*
 * Pairs a label string with an address string, both public and unvalidated.
 */
package ru.syrenor.player.model;

public final class Endpoint {

	public String label;

	public String address;

}
