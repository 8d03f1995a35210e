/*
 * Looks up a device-family key in a table of flasher classes and builds a new flasher from the
 * matching class by reflection. The factory is a lazily created single instance. createFlasher
 * returns a fresh object on each call, or null when the key is unknown or construction fails.
 */
package ru.syrenor.player.flash;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;

public final class ScreenFlasherFactory {
    private static ScreenFlasherFactory instance;
    private Hashtable flasherClasses;

    private ScreenFlasherFactory() {
        this.flasherClasses = new Hashtable();
        // Both Nokia keys map to the same class, and "motorola" shares the default class, so the
        // table has five keys but three classes.
        this.flasherClasses.put("nokia_3rd", new NokiaScreenFlasher().getClass());
        this.flasherClasses.put("nokia_5th", new NokiaScreenFlasher().getClass());
        this.flasherClasses.put("sony_ericsson", new SonyEricssonScreenFlasher().getClass());
        this.flasherClasses.put("default", new DefaultScreenFlasher().getClass());
        this.flasherClasses.put("motorola", new DefaultScreenFlasher().getClass());
    }

    public static ScreenFlasherFactory getInstance() {
        if (ScreenFlasherFactory.instance == null) {
            ScreenFlasherFactory.instance = new ScreenFlasherFactory();
        }
        return ScreenFlasherFactory.instance;
    }

    /**
     * An unknown key gives null. If newInstance throws, the error is logged and null is returned
     * too, so callers must check for null in both cases.
     */
    public final ImageLoader createFlasher(final String key) {
        final Object value;
        if ((value = this.flasherClasses.get(key)) != null) {
            final Class clazz = (Class) value;
            ImageLoader flasher = null;
            try {
                flasher = (ImageLoader) clazz.newInstance();
            }
            catch (Exception ex) {
                TVMIDlet.getLogger().log("ScreenFlasherFactory.getInstance() error - " + ex);
            }
            return flasher;
        }
        return null;
    }

    static {
        ScreenFlasherFactory.instance = null;
    }
}
