package ru.syrenor.player.ui2;

/**
 * Global mutable values shared by all callers; limitOffset has no setter, so it always stays -200.
 */
public final class LayoutOffsets {
	
	private static int horizontalOffset = -6;
	private static int verticalOffset = -7;
	private static int limitOffset = -200;
	
	public static int getHorizontalOffset() {
		return horizontalOffset;
	}
	
	public static void setHorizontalOffset(int value) {
		horizontalOffset = value;
	}
	
	public static int getVerticalOffset() {
		return verticalOffset;
	}
	
	public static void setVerticalOffset(int value) {
		verticalOffset = value;
	}
	
	public static int getLimitOffset() {
		return limitOffset;
	}

}
