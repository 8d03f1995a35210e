/*
 * Passes the value selected in the left panel of the main canvas to platformRequest when the key
 * code matches the expected one. If that call throws, it shows a localized error banner. One
 * constructor takes the expected key; the other keeps the no-key default.
 */
package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.Strings;

public final class OpenUrlAction implements StatefulAction {
	private int expectedCode = Config.getNoKey();
	private int currentCode = Config.getNoKey();

	private TVMIDlet midlet;

	public OpenUrlAction(int expectedCode, TVMIDlet midlet) {
		this.expectedCode = expectedCode;
		this.midlet = midlet;
	}

	/**
	 * Without a key argument, the expected code stays at Config's no-key value.
	 */
	public OpenUrlAction(TVMIDlet midlet) {
        this.midlet = midlet;
    }

    public final boolean execute() {
        if (currentCode == expectedCode) {
            // open the address selected in the first option list of the menu
            for (int i = 0; i < TVMIDlet.getMainCanvas().leftPanel.getItemCount(); i++) {
                // Items that are not OptionList are skipped, so only the first option list in
                // panel order is used.
                if (!(TVMIDlet.getMainCanvas().leftPanel.getItem(i) instanceof OptionList)) {
                    continue;
                }
                OptionList option =
                        (OptionList) TVMIDlet.getMainCanvas().leftPanel.getItem(i);
                try {
                    // elementAt(0) needs at least one selected value. An empty selection throws,
                    // and the catch below turns that into the banner.
                    midlet.platformRequest(option.getSelectedValues().elementAt(0).
                                     toString());
                } catch (Exception e) {
                    TVMIDlet.getLogger().log(e);
                    TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
                    TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[51]);
                    TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
                    TVMIDlet.getMainCanvas().repaint();
                }
                // The loop stops after the first option list whether or not the request worked.
                // With no option list at all, execute still returns true.
                break;

            }
            return true;
        }

        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentCode = keyCode;
	}
}
