/*
 * Requests the operators of one country on a background thread. It sends the country id and
 * current language to OperatorLoader, and starts a second thread that runs the main canvas.
 */
package ru.syrenor.player.action;

import java.util.Hashtable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.Country;
import ru.syrenor.player.request.OperatorLoader;
import ru.syrenor.player.util.Config;

/**
 * expectedCode never changes from Config's default. Execute requests operators for the chosen
 * country.
 */
public final class CountryAction implements StatefulAction {
    private int currentCode = Config.getNoKey();
    private int expectedCode = Config.getNoKey();

    private Country country;
    private TVMIDlet midlet;

    public CountryAction(TVMIDlet midlet, Country country) {
        this.country = country;
        this.midlet = midlet;
    }

    public final boolean execute() {
        if (currentCode == expectedCode) {
            // The canvas thread starts before the request thread, so both run alongside the caller
            // and execute returns at once.
            new Thread(TVMIDlet.getMainCanvas()).start();
            Hashtable args = new Hashtable();
            // Hashtable rejects null values, so country.id and the language id must be non-null
            // here.
            args.put("country_id", country.id);
            args.put("language", TVMIDlet.getLangId());
            new Thread(new OperatorLoader(null, midlet, args,
            true)).start();
            return true;
        }

        return false;
    }

	public final void setKeyCode(int keyCode) {
		this.currentCode = keyCode;
	}

}
