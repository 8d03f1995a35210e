/*
 * Holds one table from device key to waiter class. It creates a new waiter of that class on each
 * request.
 */
package ru.syrenor.player.media.waiter;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;

public final class PlayerWaiterFactory {
	
	private static PlayerWaiterFactory instance = null;
	private Hashtable waiters = new Hashtable();
	
	/**
	 * Each instance is made only for its Class. Both Nokia keys share BasicPlayerWaiter; samsung,
	 * motorola and default share DefaultPlayerWaiter.
	 */
	private PlayerWaiterFactory() {
		waiters.put("nokia_3rd", new BasicPlayerWaiter().getClass());
		waiters.put("nokia_5th", new BasicPlayerWaiter().getClass());
		waiters.put("sony_ericsson", new SonyEricssonPlayerWaiter().getClass());
		waiters.put("samsung", new DefaultPlayerWaiter().getClass());
        waiters.put("default", new DefaultPlayerWaiter().getClass());
        waiters.put("motorola", new DefaultPlayerWaiter().getClass());
	}
	
	public static PlayerWaiterFactory getInstance() {
		if (instance == null) {
            instance = new PlayerWaiterFactory();
        }
		return instance;
	}
	
    /**
     * Gives null when the key is not in the table, or when newInstance fails; that failure is
     * logged.
     */
    public final ChannelLoader createWaiter(final String device) {
        ChannelLoader waiter = null;
        Object obj;
        if ((obj = waiters.get(device)) != null) {
            Class clazz = (Class)obj;
            try {
                waiter = (ChannelLoader)clazz.newInstance();
            } catch (Exception e) {
                TVMIDlet.getLogger().log("PlayerWaiterFactory.getInstance() error - "+e);
            }
        }
        return waiter;
    }	
}
