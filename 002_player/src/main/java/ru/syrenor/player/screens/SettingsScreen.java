/*
 * Shows the registration screen on the main canvas. On the first call it builds a menu of login,
 * password and nick fields, each with validators. It caches that menu through TVMIDlet and stores
 * the fields in public static fields. Every call then resets the background, title and status
 * labels and removes the right and bottom panels. The left soft key is bound to ClearSessionAction
 * and the right soft key to RegisterAction. The canvas is then made current and repainted.
 */
package ru.syrenor.player.screens;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.ClearSessionAction;
import ru.syrenor.player.action.RegisterAction;
import ru.syrenor.player.action.ScreenAction;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.items.EditField;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.validators.IdentifierValidator;
import ru.syrenor.player.validators.MinLengthValidator;
import ru.syrenor.player.validators.ValueValidator;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

public final class SettingsScreen
{
  /**
   * These fields are assigned only when the registration menu is first built. They keep pointing at the
   * fields inside the cached menu.
   */
  public static EditField loginField;
  public static EditField passwordField;
  public static EditField nickField;

  /**
   * Construct app settings screen
   * Display app settings screen
   */
  public static void showRegistration( TVMIDlet midlet )
  {
    PlayerCanvas c = TVMIDlet.getMainCanvas();
    // Animation is cleared before the rebuild and again at the end.
    c.animating = false;
    c.background = ImageCache.getInstance().getImage( 0 );
    c.menuBar.setLabel( Strings.strings[ 1 ] );

    // The registration menu is built once and cached. Later calls reuse the same edit fields and their
    // entered values.
    if ( TVMIDlet.getRegistrationMenu() == null )
    {
      PagedList menu = new PagedList( TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().statusBar.getHeight() - TVMIDlet.getMainCanvas().menuBar.getHeight(), Strings.strings[ 1 ], 0 );
      // All three fields start empty; text entered later stays in the cached fields between
      // visits.
      loginField = new EditField( Strings.strings[ 2 ], "", midlet, EditField.ACTION_SHOW_REGISTRATION );
      passwordField = new EditField( Strings.strings[ 3 ], "", midlet, EditField.ACTION_SHOW_REGISTRATION, EditField.INPUT_MODE_PASSWORD );
      nickField = new EditField( Strings.strings[ 33 ], "", midlet, EditField.ACTION_SHOW_REGISTRATION );
      // Login and password each get a minimum length of 3 and then an identifier check, and each
      // validator carries its own message string.
      loginField.setValidators( new ValueValidator[] { new MinLengthValidator( Strings.strings[ 69 ], 3 ), new IdentifierValidator( Strings.strings[ 67 ] ) } );
      passwordField.setValidators( new ValueValidator[] { new MinLengthValidator( Strings.strings[ 70 ], 3 ), new IdentifierValidator( Strings.strings[ 71 ] ) } );
      // The nick gets only the length check, so it is not limited to identifier characters.
      nickField.setValidators( new ValueValidator[] { new MinLengthValidator( Strings.strings[ 72 ], 3 ) } );
      loginField.setListener( new ScreenAction( loginField ) );
      passwordField.setListener( new ScreenAction( passwordField ) );
      nickField.setListener( new ScreenAction( nickField ) );
      menu.addItem( loginField );
      menu.addItem( passwordField );
      menu.addItem( nickField );
      menu.show();

      TVMIDlet.setRegistrationMenu( menu );
    }
    c.leftPanel = TVMIDlet.getRegistrationMenu();
    // With the right and bottom panels set to null, the registration menu is the only panel left
    // on the canvas.
    c.rightPanel = null;
    c.statusBar.setLeftLabel( Strings.strings[ 4 ] );
    // Unlike the login screen, the left soft key runs ClearSessionAction here rather than a
    // navigation action.
    c.leftInput = new ClearSessionAction( Config.getLeftSoftKey(), midlet );
    c.bottomPanel = null;
    c.statusBar.setRightLabel( Strings.strings[ 7 ] );
    c.rightInput = new RegisterAction( Config.getRightSoftKey(), midlet );
    c.subtitle = null;
    // The canvas is made current only after all panels and inputs are set, then menus are stopped
    // and it is repainted.
    TVMIDlet.getDisplay().setCurrent( c );
    c.stopMenus();
    c.repaint();
    c.animating = false;
  }
}
