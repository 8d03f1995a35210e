package ru.syrenor.player.media.waiter;

import ru.syrenor.player.device.player.PlayerControl;

/**
 * Класс ожидания/запуска плеера при наличии хотя бы двух слотов в очереди 
 * в Player Control 
 */
public abstract class ChannelLoader implements Runnable {
	
	protected PlayerControl playerControl;

	protected ChannelLoader() {
	}
	
	/**
	 * Must be called before run(), which reads the control's queue without a null check.
	 */
	public final void setPlayerControl(PlayerControl playerControl) {
		this.playerControl = playerControl;
	}

	public abstract void run();

}
