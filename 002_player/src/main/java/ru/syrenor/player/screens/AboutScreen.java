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
  public static void showAbout( PlayerCanvas c, TVMIDlet midlet )
  {
    // A null canvas makes the whole call a no-op.
    if ( c != null )
    {
      TVMIDlet.getMainCanvas().releaseVideo();
      c.background = ImageCache.getInstance().getImage( 7 );
      // getAppProperty returns null when the attribute is absent, so the text would then read
      // "null".
      c.overlay.setLabel( Strings.strings[ 79 ] + ": " + midlet.getAppProperty( "MIDlet-Version" ) );
      // The top and right menus are rebuilt on every call, so the nick, token and history entry
      // are always current.
      c.menuTop = new PagedList( c.height - c.overlay.getHeight() - c.controls.getHeight(), "main", 0 );
      // Only the first label gets row-height spacing; the second uses 0.
      c.menuTop.addItem( new LabelItem( Strings.strings[ 33 ] + " " + TVMIDlet.getCredentials().nick, TVMIDlet.getRowHeight(), 0xffffff, 1 ) );
      c.menuTop.addItem( new LabelItem( Strings.strings[ 24 ] + " " + TVMIDlet.getCredentials().token, 0, 0xffffff, 1 ) );
      c.menuRight = new PagedList( c.height - c.controls.getHeight() - c.overlay.getHeight(), Strings.strings[ 56 ], 1 );
      TextListItem license = new TextListItem( Strings.strings[ 75 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
      license.setOwner( new MenuAction() );
      c.menuRight.addItem( license );
      c.menuRight.addItem( new SeparatorItem( 0, 0x6699, 0xffffff ) );
      // The history entry appears only when the links exist and are non-empty.
      if ( TVMIDlet.getScreenState().links != null && TVMIDlet.getScreenState().links.size() > 0 )
      {
        TextListItem history = new TextListItem( Strings.strings[ 76 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
        history.setOwner( new MenuScreenAction( midlet ) );
        c.menuRight.addItem( history );
        c.menuRight.addItem( new SeparatorItem( 0, 0x6699, 0xffffff ) );
      }
      TextListItem updateLogin = new TextListItem( Strings.strings[ 11 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
      updateLogin.setOwner( new UpdateLoginAction( midlet ) );
      c.menuRight.addItem( updateLogin );
      c.menuRight.show();

      c.menuLeft = TVMIDlet.getMainMenu();
      // The left and right inputs pair the same two menus in swapped order.
      c.leftInput = new NavigationAction( TVMIDlet.getMainMenu(), c.menuRight, Config.getLeftSoftKey() );
      c.menuTop.show();
      c.rightInput = new NavigationAction( c.menuRight, TVMIDlet.getMainMenu(), Config.getRightSoftKey() );
      c.controls.setLeftLabel( Strings.strings[ 53 ] );
      c.controls.setRightLabel( c.menuRight.getTitle() );
      c.helpPanel = null;
      TVMIDlet.getDisplay().setCurrent( c );
      c.stopMenus();
      c.repaint();
      c.animating = false;
    }
  }
}
