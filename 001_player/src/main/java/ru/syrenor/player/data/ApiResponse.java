package ru.syrenor.player.data;

/**
 * Non-final base class; Episode and Section extend it to inherit the id.
 */
public class ApiResponse {

	public String status;

}
