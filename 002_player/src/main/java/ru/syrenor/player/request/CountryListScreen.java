package ru.syrenor.player.request;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.CountryAction;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.data.Country;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;
import lib.xml.dom.XmlNode;
import lib.xml.dom.XmlParser;

/**
 * Request Thread, provides list of available countries.
 * 
 */
public final class CountryListScreen extends RequestThread {
	
	//== Instance variables. ====================================================
	/** Graphic and business logic. */
	private TVMIDlet midlet;

	/** If true, the right panel is cleared and the main canvas is made current 
	 * once the list is loaded. */
	private boolean visible = true;
	
	//== Constructor. ===========================================================
	/** 
	 * Constructor.
	 * @param midlet midlet reference.
	 * @param callback callback list screen.
	 * @param vars request variables.
	 * @param visible not used. */
	public CountryListScreen( TVMIDlet midlet, Displayable callback, 
			Hashtable vars, boolean visible ) {
		super( callback, vars );
		this.midlet = midlet;
	}
	
	//== API. ===================================================================
	/**
     * Method converts loaded data to objects structure.
     * Parses XML to country list.
     * @param data response bytes.
     * @throws UnsupportedEncodingException if UTF-8 is not supported.
     */
    protected final Object parseResponse( byte[] data ) 
    		throws UnsupportedEncodingException {
    	Vector countries = new Vector();
        // Parses XML
        String xml = new String(data, "UTF-8");
        XmlNode countriesNode = new XmlParser().parse( xml );
        // A response without a "countries" element yields an empty vector rather than an error.
        countriesNode = countriesNode.getChild( "countries", new int[] {1} );
        if ( countriesNode != null ) {
        	int i = 1;
        	// Starts non-null only so the loop runs once; the loop ends at the first index with no
        	// "country" child, so a gap in numbering ends the list.
        	XmlNode countryNode = new XmlNode();
        	while ( countryNode != null ) {
        		countryNode = countriesNode.getChild( "country", new int[] {i} );
	        	if ( countryNode != null ) {
	        		Country country = new Country();
	        		// An element without an id attribute gives a country with a null id.
	        		country.id = 
	        			(String) countryNode.attributes.get( "id" );
	        		country.name = countryNode.getText();
	        		countries.addElement( country );
	        	}
	        	i++;
        	}
        }
        return countries;
    }
	
    /* (non-Javadoc)
	 * @see ru.syrenor.player.request.RequestThread
	 * 	    #buildUrl(java.util.Hashtable)
	 */
	protected final void buildUrl(Hashtable vars) {
		Object lang = vars.get( "language" );
		// Without a language the query string stays empty, so no codepage parameter is sent
		// either.
		if ( lang != null ) {
			url = "http://www.media-service.example/xml/mobile2/countries.php?" 
			+ "lang=" + lang + "&codepage=utf8";
		} else {
			url = "http://www.media-service.example/xml/mobile2/countries.php?";
		}		
	}

	/* (non-Javadoc)
     * @see ru.syrenor.player.request.RequestThread#onLoaded()
     */
	protected final void onLoaded() {
		TVMIDlet.getMainCanvas().animating = false;
		TVMIDlet.getMainCanvas().bottomPanel = null;
		TVMIDlet.getMainCanvas().statusBar.setLeftLabel( null );
		TVMIDlet.getMainCanvas().statusBar.setVisible( false );
		TVMIDlet.getMainCanvas().background = 
				ImageCache.getInstance().getImage( 0 );
		TVMIDlet.getMainCanvas().menuBar.setLabel( 
				Strings.strings[ 57 ] );
		TVMIDlet.getMainCanvas().subtitle = null;
		TVMIDlet.getMainCanvas().statusBar.setRightLabel( null );
		// The field is never reassigned in this class, so the first branch is the one taken here.
		if ( visible ) {
			TVMIDlet.getMainCanvas().rightPanel = null;
			TVMIDlet.getMainCanvas().leftInput = null;
			TVMIDlet.getMainCanvas().statusBar.setLeftLabel( null );
		} else {
			TVMIDlet.getMainCanvas().rightPanel = TVMIDlet.getMainMenu();
			TVMIDlet.getMainCanvas().leftInput =
					new NavigationAction( TVMIDlet.getMainCanvas().rightPanel,
							null, Config.getLeftSoftKey() );
		}
		Vector countries = ( Vector ) this.result;
		// Page height is the screen height minus the menu bar and the status bar, e.g. 320 - 30 -
		// 40 = 250.
		PagedList menu = new PagedList( 
				TVMIDlet.getMainCanvas().height 
				- TVMIDlet.getMainCanvas().menuBar.getHeight()
				- TVMIDlet.getMainCanvas().statusBar.getHeight(),
				Strings.strings[ 57 ],
				0 );
		// Each country row is followed by a separator, so the list holds twice as many items as
		// countries; an empty result gives an empty list.
		for ( int i = 0; i < countries.size(); i++ ) {
			Country country  = ( Country ) countries.elementAt( i );
			TextListItem item = new TextListItem( country.name, 
					5, 0xFFFFFF,
					0xFF9900, -1, -1, false );
			// The action is the one run when this country is chosen.
			item.setAction( new CountryAction( midlet, country ) );
			menu.addItem( item );
			SeparatorItem separator = new SeparatorItem( 
					0, 0xFFFFFF, -1 );
			menu.addItem( separator );
		}
		// The list is shown and attached before the canvas is made current.
		menu.show();
		TVMIDlet.getMainCanvas().leftPanel = menu;
		if ( visible ) {
			TVMIDlet.getDisplay().setCurrent( TVMIDlet.getMainCanvas() );
		}
    }
}
