package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.request.SetupRequest;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.util.Config;

public final class LocaleAction implements StatefulAction {
	private TVMIDlet midlet;

  private int expectedCode = Config.getNoKey();
  private int currentCode = Config.getNoKey();

	public LocaleAction(int expectedCode, TVMIDlet midlet) {
    this.expectedCode = expectedCode;
		this.midlet = midlet;
  }

	/**
	 * Reads two options from the settings menu by fixed position: item 2 gives the selected id and
	 * item 5 the language. Both casts fail if the menu layout changes.
	 */
	public final boolean execute() {
        if (currentCode == expectedCode) {
            // Captured before the language is overwritten, so a reload happens only on a real
            // change.
            String previousLangId = TVMIDlet.getLangId();
            OptionList option = (OptionList) TVMIDlet.getSettingsMenu().getItem(2);
            TVMIDlet.setSelectedId((Integer) option.getSelectedValues().
            elementAt(0));
            option = (OptionList) TVMIDlet.getSettingsMenu().getItem(5);
            TVMIDlet.setLangId(option.getSelectedValues().elementAt(0).toString());
            // The language is saved even when it has not changed.
            TVMIDlet.saveLangId(TVMIDlet.getLangId());
            if (!TVMIDlet.getLangId().equals(previousLangId)) {
				        midlet.getLocalizer().loadStrings(TVMIDlet.getLangId());
                // loading selected locale
                new Thread(TVMIDlet.getMainCanvas()).start();
                Hashtable args = new Hashtable();
                args.put("mcc", "250");
                args.put("mnc", "255");
                args.put("provider", "1");
                args.put("language", TVMIDlet.getLangId());
                args.put("client_type", "cell");

                new Thread(new SetupRequest(null, args, midlet)).start();
                // The settings menu is dropped only after a language change. When the language is
                // unchanged, the about screen is shown instead.
                TVMIDlet.setSettingsMenu(null);
            } else {
                ru.syrenor.player.screens.AboutScreen.showMainScreen(TVMIDlet.getMainCanvas(), midlet);
            }
            return true;
        }

        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentCode = keyCode;
	}
}
