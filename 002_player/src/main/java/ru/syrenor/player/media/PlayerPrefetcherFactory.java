/*
 * Maps device keys to loader classes and builds a fresh loader per request, so each playback run
 * gets its own initial job.
 */
package ru.syrenor.player.media;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;

public final class PlayerPrefetcherFactory {
	
	private static PlayerPrefetcherFactory instance = null;
	private Hashtable prefetchers = new Hashtable();
	
	/**
	 * Each instance is built only to get its Class. newInstance uses the public no-arg
	 * constructor, which yields an initial job with segmentId -1.
	 */
	private PlayerPrefetcherFactory() {
		prefetchers.put("nokia_3rd", new Nokia3rdPrefetcher().getClass());
		prefetchers.put("nokia_5th", new Nokia5thPrefetcher().getClass());
		prefetchers.put("sony_ericsson", new DefaultPrefetcher().getClass());
		prefetchers.put("samsung", new DefaultPrefetcher().getClass());
        prefetchers.put("motorola", new DefaultPrefetcher().getClass());
        prefetchers.put("default", new DefaultPrefetcher().getClass());
	}
	
	/**
	 * Creates the single factory lazily on first call; later calls return the same instance and
	 * its table.
	 */
	public static PlayerPrefetcherFactory getInstance() {
		if (instance == null) {
            instance = new PlayerPrefetcherFactory();
        }
		return instance;
	}
	
    /**
     * Returns null for an unknown device key. It also returns null when instantiation fails; that
     * failure is logged.
     */
    public final BroadcastLoader createPrefetcher(final String device) {
        BroadcastLoader prefetcher = null;
        Object obj;
        if ((obj = prefetchers.get(device)) != null) {
            Class clazz = (Class)obj;
            try {
                prefetcher = (BroadcastLoader) clazz.newInstance();
            } catch (Exception e) {
                TVMIDlet.getLogger().log("PlayerPrefetcherFactory.getInstance() error - "+e);
            }
        }
        return prefetcher;
    }	
}
