package ru.syrenor.player.screens;

import java.util.Vector;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.LocaleAction;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.action.ScreenCloseAction;
import ru.syrenor.player.device.player.PlayerControl;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.items.Pair;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

/**
 * Handle main menu items
 */
public final class MainMenu
{
  // main menu items names and order is defined here
  private static Vector items = new Vector();

  // values paired with the item labels above
  private static int[] menuIds = { 2, 3, 4, 5 };


  /**
   * Construct main menu screen
   * Display main menu
   */
  public static void showSettings( TVMIDlet midlet )
  {
    // The item list is static and shared between calls, so it is emptied first. Otherwise each
    // call would append four more labels.
    items.removeAllElements();
    items.addElement( Strings.strings[ 38 ] );
    items.addElement( Strings.strings[ 39 ] );
    items.addElement( Strings.strings[ 40 ] );
    items.addElement( "3G" );

    // stop playback for main menu
    TVMIDlet.getMainCanvas().releaseVideo();

    // The menu is built only once and then cached. Later calls reuse it, so the selection and
    // language toggles stay as they were when it was first built.
    if ( TVMIDlet.getSettingsMenu() == null )
    {
      PlayerCanvas c = TVMIDlet.getMainCanvas();
      PagedList menu = new PagedList( c.height - TVMIDlet.getMainCanvas().statusBar.getHeight() - TVMIDlet.getMainCanvas().menuBar.getHeight(), "Menu", 0 );
      menu.addItem( new LabelItem( Strings.strings[ 32 ], 5, 0xffffff, LabelItem.CENTER ) );
      menu.addItem( new SeparatorItem( 0, 0xffffff, -1 ) );

      {
        // This local name shadows the static field, which is why the loop below reads
        // MainMenu.items explicitly.
        OptionList items = new OptionList( OptionList.KIND_RADIO );
        items.setListener( new ScreenCloseAction( items ) );
        items.addItem( new Pair( Strings.strings[ 37 ], new Integer( 1 ) ) );

        // The label list and menuIds both hold four entries, so getQualityCount() must be at most 5.
        // For example, 3 adds the first two labels with ids 2 and 3. A value of 1 or less adds
        // nothing.
        for ( int i = 0; i < PlayerControl.getQualityCount() - 1; i++ )
          items.addItem( new Pair( (String)MainMenu.items.elementAt( i ), new Integer( menuIds[ i ] ) ) );

        for ( int i = 0; i < items.getCount(); i ++ )
        {
          Pair option = items.getItem( i );
          // Integer.equals matches only an Integer of the same value. The loop breaks on the first
          // match so at most one option is toggled, and no match leaves none toggled.
          if ( option.value.equals( TVMIDlet.getSelectedId() ) )
          {
            items.toggleItem( i );
            break;
          }
        }
        menu.addItem( items );
      }
      menu.addItem( new LabelItem( Strings.strings[ 19 ], 0, 0xffffff, LabelItem.CENTER ) );
      menu.addItem( new SeparatorItem( 0, 0xffffff, -1 ) );

      {
        OptionList items = new OptionList( OptionList.KIND_RADIO );
        items.setListener( new ScreenCloseAction( items ) );
        items.addItem( new Pair( Strings.strings[ 35 ], "01" ) );
        items.addItem( new Pair( Strings.strings[ 36 ], "02" ) );
        for ( int i = 0; i < items.getCount(); i++ )
        {
          Pair option = items.getItem( i );
          // Language values are the strings "01" and "02", compared against getLangId().
          if ( option.value.equals( TVMIDlet.getLangId() ) )
          {
            items.toggleItem( i );
            break;
          }
        }
        menu.addItem( items );
      }
      menu.show();
      TVMIDlet.setSettingsMenu( menu );
    }

    TVMIDlet.getMainCanvas().subtitle = null;
    TVMIDlet.getMainCanvas().background = ImageCache.getInstance().getImage( 0 );
    TVMIDlet.getMainCanvas().leftPanel = TVMIDlet.getSettingsMenu();
    TVMIDlet.getMainCanvas().menuBar.setLabel( Strings.strings[ 13 ] );
    TVMIDlet.getMainCanvas().bottomPanel = null;
    // This method never assigns rightPanel, so left navigation uses whatever menu the canvas already
    // holds.
    TVMIDlet.getMainCanvas().leftInput = new NavigationAction( TVMIDlet.getMainCanvas().rightPanel, null, Config.getLeftSoftKey() );
    TVMIDlet.getMainCanvas().rightInput = new LocaleAction( Config.getRightSoftKey(), midlet );
    TVMIDlet.getMainCanvas().statusBar.setRightLabel( Strings.strings[ 41 ] );
    // This runs after every canvas field above is set, so the repaint sees the finished screen.
    TVMIDlet.getMainCanvas().stopMenus();
    TVMIDlet.getMainCanvas().repaint();
  }
}
