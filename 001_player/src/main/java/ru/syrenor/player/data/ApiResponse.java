package ru.syrenor.player.data;

/**
 * Non-final base class; LoginResponse and Album extend it to inherit the status.
 */
public class ApiResponse {

	public String status;

}
