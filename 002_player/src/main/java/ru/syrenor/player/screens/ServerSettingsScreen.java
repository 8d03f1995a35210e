package ru.syrenor.player.screens;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.HomeAction;
import ru.syrenor.player.action.LoginRecordAction;
import ru.syrenor.player.action.LogoutAction;
import ru.syrenor.player.action.NavigationAction;
import ru.syrenor.player.action.ScreenAction;
import ru.syrenor.player.action.ScreenCloseAction;
import ru.syrenor.player.action.ShowMenuCommand;
import ru.syrenor.player.data.OverlayState;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.items.EditField;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.items.Pair;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

public final class ServerSettingsScreen
{
  public static EditField saveButton;
  public static EditField cancelButton;
  public static OptionList optionList;

  /**
   * Construct server settings screen
   * Display server settings
   */
  public static void showServerSettings( Object opaque, TVMIDlet midlet )
  {
    // A null argument or one of another type falls back to a default OverlayState.
    OverlayState constraints = null;

    if ( opaque != null && ( opaque instanceof OverlayState ) )
      constraints = (OverlayState)opaque;
    else
      constraints = new OverlayState();

    PlayerCanvas c = TVMIDlet.getMainCanvas();
    c.animating = false;
    c.background = ImageCache.getInstance().getImage( 0 );
    c.overlay.setLabel( Strings.strings[ 0 ] );

    // The help menu is built once. The constraints only seed the fields on that first build, and
    // later calls ignore them for these fields.
    if ( TVMIDlet.getHelpMenu() == null )
    {
      PagedList menu = new PagedList( TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().controls.getHeight() - TVMIDlet.getMainCanvas().overlay.getHeight(), Strings.strings[ 0 ], 0 );
      saveButton = new EditField( Strings.strings[ 2 ], constraints.login, midlet, 0 );
      cancelButton = new EditField( Strings.strings[ 3 ], constraints.password, midlet, 0, 0 );
      optionList = new OptionList( 1 );
      // The option carries no value; only its enabled flag, taken from constraints.remember,
      // varies.
      Pair pair = new Pair( Strings.strings[ 48 ], null );
      pair.enabled = constraints.remember;
      optionList.setTextColor( 0xffffff );
      optionList.setSelectedColor( 0xff9900 );
      optionList.addItem( pair );
      optionList.setListener( new ScreenCloseAction( optionList ) );
      saveButton.setListener( new ScreenAction( saveButton ) );
      cancelButton.setListener( new ScreenAction( cancelButton ) );
      menu.addItem( saveButton );
      menu.addItem( cancelButton );
      menu.addItem( optionList );
      menu.show();

      TVMIDlet.setHelpMenu( menu );
    }

    c.menuTop = TVMIDlet.getHelpMenu();

    {
      // Unlike the top menu, this left menu is rebuilt on every call, with a separator after each
      // entry.
      PagedList menu = new PagedList( c.height - c.controls.getHeight() - c.overlay.getHeight(), Strings.strings[ 56 ], 1 );
      TextListItem editCredentials = new TextListItem( Strings.strings[ 7 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
      TextListItem logout = new TextListItem( Strings.strings[ 59 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
      TextListItem mainMenu = new TextListItem( Strings.strings[ 5 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
      editCredentials.setOwner( new ShowMenuCommand( midlet ) );
      logout.setOwner( new LogoutAction( midlet ) );
      mainMenu.setOwner( new HomeAction( midlet ) );
      menu.addItem( editCredentials );
      menu.addItem( new SeparatorItem( 0, 0x6699, 0xffffff ) );
      menu.addItem( logout );
      menu.addItem( new SeparatorItem( 0, 0x6699, 0xffffff ) );
      menu.addItem( mainMenu );
      menu.addItem( new SeparatorItem( 0, 0x6699, 0xffffff ) );
      c.menuLeft = menu;
    }
    // The left label is the new menu's title, Strings.strings[56].
    c.controls.setLeftLabel( c.menuLeft.getTitle() );
    c.leftInput = new NavigationAction( c.menuLeft, null, Config.getLeftSoftKey() );
    c.menuRight = null;
    c.controls.setRightLabel( Strings.strings[ 2 ] );
    c.rightInput = new LoginRecordAction( Config.getRightSoftKey(), midlet );
    c.helpPanel = null;
    TVMIDlet.getDisplay().setCurrent( c );
    c.stopMenus();
    c.repaint();
    c.animating = false;
  }
}
