package ru.syrenor.player.util;

/**
 * Global mutable values shared by all callers; noKey has no setter, so it always stays -200.
 */
public final class Config {
	
	private static int leftSoftKey = -6;
	private static int rightSoftKey = -7;
	private static int noKey = -200;
	
	public static int getLeftSoftKey() {
		return leftSoftKey;
	}
	
	public static void setLeftSoftKey(int value) {
		leftSoftKey = value;
	}
	
	public static int getRightSoftKey() {
		return rightSoftKey;
	}
	
	public static void setRightSoftKey(int value) {
		rightSoftKey = value;
	}
	
	public static int getNoKey() {
		return noKey;
	}

}
