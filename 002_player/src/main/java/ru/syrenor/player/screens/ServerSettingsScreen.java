/*
 * Shows the login screen on the main canvas. The login menu is built only on the first call, from
 * an OverlayState taken from the argument or made fresh. It is cached through TVMIDlet, and its
 * login field, password field and remember check box stay reachable through public static fields.
 * A right panel with register, logout and exit entries is rebuilt on every call. The left soft key
 * navigates to that panel, and the right soft key records the login through LoginRecordAction,
 * which can read the static fields.
 */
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
  /**
   * Set only on the first build of the login menu; afterwards these keep pointing at the items
   * inside the cached menu.
   */
  public static EditField loginField;
  public static EditField passwordField;
  public static OptionList rememberOption;

  /**
   * Construct server settings screen
   * Display server settings
   */
  public static void showLogin( Object opaque, TVMIDlet midlet )
  {
    OverlayState loginData = null;

    // Any argument that is not an OverlayState, including null, falls back to a new OverlayState
    // with its constructor defaults.
    if ( opaque != null && ( opaque instanceof OverlayState ) )
      loginData = (OverlayState)opaque;
    else
      loginData = new OverlayState();

    PlayerCanvas c = TVMIDlet.getMainCanvas();
    // The animating flag is cleared here and again at the end, so it stays false while the screen
    // is rebuilt.
    c.animating = false;
    c.background = ImageCache.getInstance().getImage( 0 );
    c.menuBar.setLabel( Strings.strings[ 0 ] );

    // The login menu is built once. The login data only seed the fields on that first build, and
    // later calls ignore them for these fields.
    if ( TVMIDlet.getLoginMenu() == null )
    {
      PagedList menu = new PagedList( TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().statusBar.getHeight() - TVMIDlet.getMainCanvas().menuBar.getHeight(), Strings.strings[ 0 ], 0 );
      loginField = new EditField( Strings.strings[ 2 ], loginData.login, midlet, EditField.ACTION_SHOW_LOGIN );
      // The password field is the same kind of field as the login field, but in password input
      // mode.
      passwordField = new EditField( Strings.strings[ 3 ], loginData.password, midlet, EditField.ACTION_SHOW_LOGIN, EditField.INPUT_MODE_PASSWORD );
      rememberOption = new OptionList( OptionList.KIND_CHECK );
      // The option carries no value; only its enabled flag, taken from loginData.remember,
      // varies.
      Pair pair = new Pair( Strings.strings[ 48 ], null );
      pair.enabled = loginData.remember;
      rememberOption.setTextColor( 0xffffff );
      rememberOption.setSelectedColor( 0xff9900 );
      rememberOption.addItem( pair );
      // The check box uses ScreenCloseAction as its listener, while the two text fields use
      // ScreenAction.
      rememberOption.setListener( new ScreenCloseAction( rememberOption ) );
      loginField.setListener( new ScreenAction( loginField ) );
      passwordField.setListener( new ScreenAction( passwordField ) );
      menu.addItem( loginField );
      menu.addItem( passwordField );
      menu.addItem( rememberOption );
      // The menu is shown before it is cached, so later calls reuse a menu that is already
      // prepared.
      menu.show();

      TVMIDlet.setLoginMenu( menu );
    }

    c.leftPanel = TVMIDlet.getLoginMenu();

    {
      // Unlike the login menu, this right panel is rebuilt on every call, with a separator after each
      // entry.
      PagedList menu = new PagedList( c.height - c.statusBar.getHeight() - c.menuBar.getHeight(), Strings.strings[ 56 ], 1 );
      // Each entry uses the same padding of 5 and the same colour set.
      TextListItem register = new TextListItem( Strings.strings[ 7 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
      TextListItem logout = new TextListItem( Strings.strings[ 59 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
      TextListItem exit = new TextListItem( Strings.strings[ 5 ], 5, 0x6699, 0xff9900, 0xffffff, 0xffffff, true );
      register.setAction( new ShowMenuCommand( midlet ) );
      logout.setAction( new LogoutAction( midlet ) );
      exit.setAction( new HomeAction( midlet ) );
      menu.addItem( register );
      menu.addItem( new SeparatorItem( 0, 0x6699, 0xffffff ) );
      menu.addItem( logout );
      menu.addItem( new SeparatorItem( 0, 0x6699, 0xffffff ) );
      menu.addItem( exit );
      menu.addItem( new SeparatorItem( 0, 0x6699, 0xffffff ) );
      c.rightPanel = menu;
    }
    // The left key is labelled with the right panel's title, the panel that key opens.
    c.statusBar.setLeftLabel( c.rightPanel.getTitle() );
    // The null second target means the action is given only the right panel to move to.
    c.leftInput = new NavigationAction( c.rightPanel, null, Config.getLeftSoftKey() );
    c.bottomPanel = null;
    // The right label reuses string 2, the login field's label, for the key that triggers
    // LoginRecordAction.
    c.statusBar.setRightLabel( Strings.strings[ 2 ] );
    c.rightInput = new LoginRecordAction( Config.getRightSoftKey(), midlet );
    c.subtitle = null;
    // Panels and inputs are all assigned before the canvas is made current and repainted.
    TVMIDlet.getDisplay().setCurrent( c );
    c.stopMenus();
    c.repaint();
    c.animating = false;
  }
}
