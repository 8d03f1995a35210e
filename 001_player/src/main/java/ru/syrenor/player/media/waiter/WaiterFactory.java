/*
 * Lazily creates one factory that maps platform names to PlayerWaiter classes, taken from
 * throwaway instances, and builds a new waiter for a name through newInstance.
 */
package ru.syrenor.player.media.waiter;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;

/**
 * Фабрика, возвращающая класс-ожидатель, подходящий для данного устройства
 * 
 * @see StartWaiter
 * @see VideoWaiter
 * 
 */

public final class WaiterFactory {

	private static WaiterFactory instance = null;

	private Hashtable waiterClasses = new Hashtable();
	
	private WaiterFactory() {		
        waiterClasses.put("nokia_3rd", new StartWaiter().getClass());
        waiterClasses.put("nokia_5th", new StartWaiter().getClass());
        waiterClasses.put("sony_ericsson", new FullscreenWaiter().getClass());
        waiterClasses.put("samsung", new VideoWaiter().getClass());
        // Both Nokia names share StartWaiter, while default, samsung and motorola share
        // VideoWaiter.
        waiterClasses.put("default", new VideoWaiter().getClass());
        waiterClasses.put("motorola", new VideoWaiter().getClass());

	}
	
	public static WaiterFactory getInstance() {
		if (instance == null) {
			instance = new WaiterFactory();
		}
		return instance;
	}
	
	/**
	 * Returns null for a name with no entry, or after logging a failed instantiation or cast;
	 * every other call gives a new waiter.
	 */
	public final PlayerWaiter createWaiter(String platformName) {
		Object o = waiterClasses.get(platformName);
		if (o != null) {
			Class tmp = (Class)o;
			Object waiterRaw = null;
			try {
				waiterRaw = (PlayerWaiter) tmp.newInstance();
			} catch (Exception e) {
				TVMIDlet.getLogScreen().log("PlayerWaiterFactory.getInstance() error - " + e);
			}
			if (waiterRaw != null) {
				return (PlayerWaiter)waiterRaw;
			}
		}	
		return null;
	}
}
