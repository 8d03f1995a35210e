/*
 * Builds the about screen on the given canvas and shows it; a null canvas does nothing. The call
 * stops video on the main canvas, sets the background and a title carrying the MIDlet-Version
 * property, then fills a left panel with the user's nick and token and a bottom panel of action
 * entries. The soft keys are then wired so the left key moves from the main menu to the bottom
 * panel and the right key moves back. Only after all panels and inputs are set does it make the
 * canvas current, stop menus, repaint and clear the animating flag.
 */
package ru.syrenor.player.screens;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.MenuAction;
import ru.syrenor.player.action.MenuScreenAction;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.action.UpdateLoginAction;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

public final class AboutScreen
{

  /**
   * Construct and show about screen
   */
  public static void showMainScreen( PlayerCanvas c, TVMIDlet midlet )
  {
    if ( c != null )
    {
      // Video is released on the main canvas taken from TVMIDlet, which may be a different object
      // from c.
      TVMIDlet.getMainCanvas().releaseVideo();
      c.background = ImageCache.getInstance().getImage( 7 );
      // If the version property is not defined, getAppProperty returns null, and the concatenation
      // shows the text "null".
      c.menuBar.setLabel( Strings.strings[ 79 ] + ": " + midlet.getAppProperty( "MIDlet-Version" ) );
      // The left and bottom panels are rebuilt on every call, so the nick, token and PayPal entry
      // are always current.
      c.leftPanel = new PagedList( c.height - c.menuBar.getHeight() - c.statusBar.getHeight(), "main", 0 );
      // Only the first label gets the text margin; the second uses 0.
      c.leftPanel.addItem( new LabelItem( Strings.strings[ 33 ] + " " + TVMIDlet.getCredentials().nick, TVMIDlet.getTextMargin(), 0xffffff, LabelItem.CENTER ) );
      c.leftPanel.addItem( new LabelItem( Strings.strings[ 24 ] + " " + TVMIDlet.getCredentials().token, 0, 0xffffff, LabelItem.CENTER ) );
      // The bottom panel uses the same height as the left panel: the canvas height minus the menu
      // bar and status bar.
      c.bottomPanel = new PagedList( c.height - c.statusBar.getHeight() - c.menuBar.getHeight(), Strings.strings[ 56 ], 1 );
      // Every action entry on this screen uses the same padding of 5 and the same colour set.
      TextListItem sms = new TextListItem( Strings.strings[ 75 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
      sms.setAction( new MenuAction() );
      c.bottomPanel.addItem( sms );
      // A separator follows each entry except the last one, the update-login entry.
      c.bottomPanel.addItem( new SeparatorItem( 0, 0x6699, 0xffffff ) );
      // The PayPal entry appears only when the links exist and are non-empty.
      if ( TVMIDlet.getCatalog().links != null && TVMIDlet.getCatalog().links.size() > 0 )
      {
        TextListItem paypal = new TextListItem( Strings.strings[ 76 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
        paypal.setAction( new MenuScreenAction( midlet ) );
        c.bottomPanel.addItem( paypal );
        c.bottomPanel.addItem( new SeparatorItem( 0, 0x6699, 0xffffff ) );
      }
      TextListItem updateLogin = new TextListItem( Strings.strings[ 11 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
      updateLogin.setAction( new UpdateLoginAction( midlet ) );
      c.bottomPanel.addItem( updateLogin );
      c.bottomPanel.show();

      c.rightPanel = TVMIDlet.getMainMenu();
      // The right panel is the shared main menu, so both navigation actions swap between that menu
      // and this screen's bottom panel.
      c.leftInput = new NavigationAction( TVMIDlet.getMainMenu(), c.bottomPanel, Config.getLeftSoftKey() );
      c.leftPanel.show();
      c.rightInput = new NavigationAction( c.bottomPanel, TVMIDlet.getMainMenu(), Config.getRightSoftKey() );
      c.statusBar.setLeftLabel( Strings.strings[ 53 ] );
      // The right label reads the title that was passed to the bottom panel above, so the key
      // label matches the panel it opens.
      c.statusBar.setRightLabel( c.bottomPanel.getTitle() );
      c.subtitle = null;
      // The canvas becomes current before menus are stopped and it is repainted, so the repaint
      // draws the new panels.
      TVMIDlet.getDisplay().setCurrent( c );
      c.stopMenus();
      c.repaint();
      c.animating = false;
    }
  }
}
