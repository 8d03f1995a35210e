package ru.syrenor.player.flash;

/**
 * A backlight flasher. It is started on its own thread, so it is a Runnable.
 */
public interface ImageLoader extends Runnable {
}
