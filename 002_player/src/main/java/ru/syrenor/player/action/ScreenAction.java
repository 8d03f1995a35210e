/*
 * Puts the edit field's text box on the display when the last key code set is 0. That is also the
 * initial value, so a fresh instance acts at once.
 */
package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.items.EditField;

public final class ScreenAction implements StatefulAction {
	private int currentCode;
	private EditField field;

	public ScreenAction(EditField field) {
		this.field = field;
	}

	public final boolean execute() {
        if (currentCode == 0) {
            TVMIDlet.getDisplay().setCurrent(field.getTextBox());
            return true;
        }

        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentCode = keyCode;
	}
}
