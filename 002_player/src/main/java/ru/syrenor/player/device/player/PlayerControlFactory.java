package ru.syrenor.player.device.player;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;

/** Создает контроллер для управления проигрыванием на экране */
public final class PlayerControlFactory {
    /**
     * Синглтон. Конструктор инициализирует фабрику классами
     */
    private static PlayerControlFactory instance = null;
    /**
     * Реестр соответствий. Для каждого типа устройства он описывает класс,
     * управляющий проигрыванием видео
     */
    private Hashtable controllers;

    private PlayerControlFactory() {
        controllers = new Hashtable();
        // Each controller is instantiated once only to obtain its Class. create makes fresh
        // instances via newInstance, so each needs an accessible no-argument constructor.
        controllers.put("nokia_3rd", new StartFirstPlayer().getClass());
        controllers.put("nokia_5th", new Nokia5thPlayerControl().getClass());
        controllers.put("sony_ericsson", new SonyEricssonPlayerControl().getClass());
        controllers.put("samsung", new DefaultPlayerControl().getClass());
        controllers.put("default", new DefaultPlayerControl().getClass());
        controllers.put("motorola", new MotorolaPlayerControl().getClass());
    }

    public static PlayerControlFactory getInstance() {
        // Built on first call and reused afterwards.
        if (instance == null) {
            instance = new PlayerControlFactory();
        }
        return instance;
    }

    /**
     * Создает контроллер для указанного типа устройства
     */
    public final PlayerControl create(String device) {
        // An unknown device returns null, with no fallback to "default". An instantiation failure is
        // logged and also returns null.
        Class clazz = (Class) controllers.get(device);
        if (clazz != null) {
            PlayerControl playerControl = null;
            try {
                playerControl = (PlayerControl) clazz.newInstance();
            } catch (Exception ex) {
                TVMIDlet.getLogger().log("PlayerControlFactory.getInstance() error - " + ex);
            }
            return playerControl;
        }
        return null;
    }
}
