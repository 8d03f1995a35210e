package ru.syrenor.player.action;

/**
 * Action whose execution depends on a state set before it runs.
 */
public interface StatefulAction extends Action {
	/**
	 * Called before execute. Implementations store the value and act only when it matches their
	 * target state.
	 */
	void setKeyCode(int keyCode);
}
