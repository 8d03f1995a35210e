/*
 * Lazily creates one factory that maps platform names to PlaybackTask classes, taken from
 * throwaway instances, and builds a new task for a name through newInstance, so each mapped class
 * needs an accessible no-argument constructor.
 */
package ru.syrenor.player.media.control;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;

/**
 * Фабрика возвращающая реализацию интерфейса для работы с плеером, подходящую для данного устройства
 */

public final class PlayerControlFactory {

	private static PlayerControlFactory instance = null;
	
	private Hashtable controlClasses = new Hashtable();

	private PlayerControlFactory() {
		controlClasses.put("nokia_3rd", new ImageControl().getClass());
        controlClasses.put("nokia_5th", new DelayedVideoStarter().getClass());
        controlClasses.put("sony_ericsson", new FullScreenVideoStarter().getClass());
        controlClasses.put("samsung", new ScaledVideoStarter().getClass());
        // The samsung and default names share ScaledVideoStarter; a name with no entry is not
        // routed to default here.
        controlClasses.put("default", new ScaledVideoStarter().getClass());
        controlClasses.put("motorola", new SimpleVideoStarter().getClass());
	}
	
	public static PlayerControlFactory getInstance() {
		if (instance == null) {
			instance = new PlayerControlFactory();
		}
		return instance;
	}
	
	public final PlaybackTask createControl(String platformName) {
		Object o = controlClasses.get(platformName);
		if (o != null) {
			Class tmp = (Class)o;
			Object controlRaw = null;
			try {
				// A failed instantiation or a class that is not a PlaybackTask is caught and
				// logged and leads to null, as does a name with no entry.
				controlRaw = (PlaybackTask) tmp.newInstance();
			} catch (Exception e) {
				TVMIDlet.getLogScreen().log("PlayerControlFactory.getInstance() error - " + e);
			}
			if (controlRaw != null) {
				return (PlaybackTask)controlRaw;
			}
		}	
		return null;
	}
}
