/*
 * Holds a key, a value and an enabled flag that starts false.
 */
package ru.syrenor.player.items;

public final class Pair
{
	String key;
	public Object value;
	public boolean enabled;
	
	public Pair(String key, Object value)
	{
		this.key = key;
		this.value = value;
		this.enabled = false;
	}
}
