package ru.syrenor.player.media.prefetch;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;

/**
 * Фабрика для получения объекта - загрузчика (PlayerPrefetcher), 
 * подходящего для данного устройства
 * 
 * @see VideoPrefetcher
 * @see DefaultPrefetcher
 *  
 */
public final class PrefetcherFactory {
	
	private static PrefetcherFactory instance = null;
	
	/**
	 * Maps a platform name to a prefetcher class. The constructor's instances only supply each
	 * Class, so every class needs a public no-argument constructor.
	 */
	private Hashtable prefetcherClasses = new Hashtable();

	private PrefetcherFactory() {
		prefetcherClasses.put("nokia_3rd", new VideoPrefetcher().getClass());
        prefetcherClasses.put("nokia_5th", new NokiaFifthPrefetcher().getClass());
        prefetcherClasses.put("sony_ericsson", new DefaultPrefetcher().getClass());
        prefetcherClasses.put("samsung", new DefaultPrefetcher().getClass());
        prefetcherClasses.put("motorola", new DefaultPrefetcher().getClass());
        prefetcherClasses.put("default", new DefaultPrefetcher().getClass());
	}
	
	public static PrefetcherFactory getInstance() {
		if (instance == null) {
			instance = new PrefetcherFactory();
		}
		return instance;
	}

	/**
	 * Создаёт загрузчик, подходящий для указанной платформы
	 * @param platformName Используемая платформа
	 * @return Возвращает созданный объект загрузчика либо null
	 * @see VideoPrefetcher 
	 * @see DefaultPrefetcher
	 */
	public final BasePrefetcher createPrefetcher(String platformName) {
		// Each call makes a new prefetcher. Unknown names get null rather than the "default"
		// entry. An instantiation failure is logged and also yields null.
		Object o = prefetcherClasses.get(platformName);
		if (o != null) {
			Class tmp = (Class)o;
			Object prefetcherRaw = null;
			try {
				prefetcherRaw = (BasePrefetcher) tmp.newInstance();
			} catch (Exception e) {
				TVMIDlet.getLogScreen().log("PlayerPrefetcherFactory.getInstance() error - " + e);
			}
			if (prefetcherRaw != null) {
				return (BasePrefetcher)prefetcherRaw;
			}
		}	
		return null;
	}
}
