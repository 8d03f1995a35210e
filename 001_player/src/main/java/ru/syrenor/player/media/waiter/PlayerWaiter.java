package ru.syrenor.player.media.waiter;

import ru.syrenor.player.media.control.PlaybackTask;

/**
 * Класс ожидания/запуска плеера при наличии хотя бы двух слотов в очереди 
 * в Player Control 
 */
public abstract class PlayerWaiter implements Runnable {
	
	protected PlaybackTask control;

	protected PlayerWaiter() {
	}
	
	/**
	 * Must be called before run(), which reads the control's queue without a null check.
	 */
	public final void setControl(PlaybackTask control) {
		this.control = control;
	}

	public abstract void run();

}
