/*
 * Loads a news text for the user and shows it in the main canvas's help banner, then moves on to
 * the about screen. The URL needs both the login and language params; without either, the bare
 * news endpoint is used. Parsing is left to NewsLoader, and onLoaded expects a String in result.
 */
package ru.syrenor.player.request;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.screens.AboutScreen;
import ru.syrenor.player.util.Strings;

public final class NewsRequest extends NewsLoader
{
	public NewsRequest(Displayable screen, Hashtable params, TVMIDlet midlet)
	{
		super(null, params, midlet);
	}
	
	protected final void buildUrl(Hashtable params)
	{	
		Object login = params.get("login");
		Object language = params.get("language");
		
		if (login != null && language != null)
			url = "http://www.mediaportal.example/xml/mobile2/news.php?"
				+ "login=" + login
				+ "&lng_id=" + language
				+ "&codepage=utf8"
				+ "&old=1";
		else
			url = "http://www.mediaportal.example/xml/mobile2/news.php?";
	}		
	
	protected final void onLoaded()
	{		
    	String news = (String) result;
    	
        // A null or whitespace-only reply shows the fallback text Strings.strings[74] under the
        // same banner label.
        if (news != null && news.trim().length() > 0)
        {
            // show the news
            TVMIDlet.getMainCanvas().animating = false;
            TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[73]);
            TVMIDlet.getMainCanvas().helpBanner.setText(news);
			TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
        }
        else
        {
            // show a message... we have no content
            TVMIDlet.getMainCanvas().animating = false;
            TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[73]);
            TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[74]);
			TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
        }
        
        // show the about screen next
		AboutScreen.showMainScreen(TVMIDlet.getMainCanvas(), midlet);
	}
}
