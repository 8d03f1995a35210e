package ru.syrenor.player.util;

/**
 * Global mutable values shared by all callers; limitOffset has no setter, so it always stays -200.
 */
public final class Config {
	
	private static int horizontalOffset = -6;
	private static int verticalOffset = -7;
	private static int limitOffset = -200;
	
	public static int getPrimary() {
		return horizontalOffset;
	}
	
	public static void setPrimary(int value) {
		horizontalOffset = value;
	}
	
	public static int getSecondary() {
		return verticalOffset;
	}
	
	public static void setSecondary(int value) {
		verticalOffset = value;
	}
	
	public static int getDefaultState() {
		return limitOffset;
	}

}
