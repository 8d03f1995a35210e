package ru.syrenor.player.action;

/**
 * Something a list row or a soft key triggers.
 */
public interface Action {
	/**
	 * Returns true when something was handled, so the canvas repaints.
	 */
	boolean execute();
}
