/*
 * A MIDlet that starts a TV player. startApp restores a saved login from the "tv-login" record
 * store and picks a language from "tv-lang" or the "Lang-ID" app property. It then reads layout
 * and key parameters from a bundled resource stream, builds the full-screen canvas and main menu,
 * and opens the login screen. The canvas, menus, credentials and parameters live in static fields,
 * so other classes reach them through the class's static getters and setters. The menu builders
 * subtract canvas bar heights, so they may only run after startApp has created mainCanvas and its
 * bars; buildChannelMenus runs later, once a channel list exists.
 */
package ru.syrenor.player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import ru.syrenor.player.action.HomeAction;
import ru.syrenor.player.action.ConfirmAction;
import ru.syrenor.player.action.MainMenuAction;
import ru.syrenor.player.action.StartSessionCommand;
import ru.syrenor.player.action.ProgramRequestTask;
import ru.syrenor.player.action.ResetAction;
import ru.syrenor.player.action.ShowAction;
import ru.syrenor.player.action.CloseAction;
import ru.syrenor.player.action.MyVideosAction;
import ru.syrenor.player.action.LoginLanguageAction;
import ru.syrenor.player.action.CompletionCheckTask;
import ru.syrenor.player.data.OverlayState;
import ru.syrenor.player.data.UserInfo;
import ru.syrenor.player.data.Catalog;
import ru.syrenor.player.data.ErrorInfo;
import ru.syrenor.player.data.ChannelInfo;
import ru.syrenor.player.device.player.PlayerControl;
import ru.syrenor.player.screens.SettingsScreen;
import ru.syrenor.player.screens.ServerSettingsScreen;
import ru.syrenor.player.screens.MainScreenSetup;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.ui.item.IconLabelItem;
import ru.syrenor.player.ui.item.DualTextItem;
import ru.syrenor.player.ui.text.WrappedTextItem;
import ru.syrenor.player.ui.form.BackForm;
import ru.syrenor.player.util.Strings;
import ru.syrenor.player.util.LogForm;
import ru.syrenor.player.util.ResourceLoader;
import ru.syrenor.player.util.Config;

public class TVMIDlet extends MIDlet {
    /**
     * Set once in startApp; showForm and getDisplay rely on startApp having run first.
     */
    private static Display display;
    private static LogForm logger;
    private static PlayerCanvas mainCanvas;
    /**
     * Built by buildMainMenu during startApp.
     */
    private static PagedList mainMenu;
    /**
     * channelMenu and guideMenu are both rebuilt on every buildChannelMenus call and stay null
     * until the first one.
     */
    private static PagedList channelMenu;
    private static PagedList guideMenu;
    /**
     * The settings, sms, paypal, login, registration and feedback menus are never built in this
     * class; each holds whatever its setter was given, null until then.
     */
    private static PagedList settingsMenu;
    private static PagedList smsMenu;
    private static PagedList paypalMenu;
    private static PagedList loginMenu;
    private static PagedList registrationMenu;
    private static PagedList feedbackMenu;
    /**
     * The Vector last passed to buildChannelMenus; its elements are cast to ChannelInfo.
     */
    private static Vector channels;

    /**
     * One object for the whole run: startApp fills it from the stored record and hands it to the
     * login screen, and getLoginData returns the same instance.
     */
    private static OverlayState loginData = new OverlayState();
    /**
     * Stays null unless the stored record had the remember flag set or setCredentials was called.
     */
    private static UserInfo credentials;

    private static Catalog catalog;
    private Strings localizer;

    private static Integer selectedId = new Integer(1);
    /**
     * Holds "01" only until startApp replaces it with the result of loadLangId.
     */
    private static String langId = "01";
    private static String distribName;

    /**
     * These five values are read in this field order from the properties stream in startApp and
     * stay zero until then.
     */
    private static int textMargin;
    private static int videoHeight;
    private static int videoWidth;
    private static int fullVideoHeight;
    private static int fullVideoWidth;

    /**
     * Assigned by the constructor, so it is set as soon as the platform creates the MIDlet, before
     * startApp.
     */
    private static TVMIDlet instance;

    /**
     * Labels are copied from Strings.strings when the items are created, so the strings must
     * already be loaded and a later language change does not relabel this menu. Eight action items
     * are added, with a separator after each but the last, giving 15 entries.
     */
    public final void buildMainMenu() {
        // Menu height is what remains of the canvas after the status and menu bars.
        mainMenu = new PagedList(mainCanvas.height-mainCanvas.statusBar.getHeight()-mainCanvas.menuBar.getHeight(), "Menu", 1);
        TextListItem item;

        item = new TextListItem(Strings.strings[9], 5, 26265, 16750848, 16777215, 16777215, true);
        item.setAction(new ResetAction());
        mainMenu.addItem(item);
        mainMenu.addItem(new SeparatorItem(0, 26265, 16777215));
        item = new TextListItem(Strings.strings[10], 5, 26265, 16750848, 16777215, 16777215, true);
        item.setAction(new MainMenuAction());
        mainMenu.addItem(item);
        mainMenu.addItem(new SeparatorItem(0, 26265, 16777215));

        item = new TextListItem(Strings.strings[13], 5, 26265, 16750848, 16777215, 16777215, true);
        item.setAction(new ConfirmAction(this));
        mainMenu.addItem(item);
        mainMenu.addItem(new SeparatorItem(0, 26265, 16777215));
        item = new TextListItem(Strings.strings[49], 5, 26265, 16750848, 16777215, 16777215, true);
        item.setAction(new MyVideosAction(this));
        mainMenu.addItem(item);
        mainMenu.addItem(new SeparatorItem(0, 26265, 16777215));

        item = new TextListItem(Strings.strings[54], 5, 26265, 16750848, 16777215, 16777215, true);
        item.setAction(new ShowAction(this));
        mainMenu.addItem(item);
        mainMenu.addItem(new SeparatorItem(0, 26265, 16777215));
        item = new TextListItem(Strings.strings[63], 5, 26265, 16750848, 16777215, 16777215, true);
        item.setAction(new CloseAction(this));
        mainMenu.addItem(item);
        mainMenu.addItem(new SeparatorItem(0, 26265, 16777215));

        item = new TextListItem(Strings.strings[73], 5, 26265, 16750848, 16777215, 16777215, true);
         item.setAction(new LoginLanguageAction(this));
         mainMenu.addItem(item);
         mainMenu.addItem(new SeparatorItem(0, 26265, 16777215));

        item = new TextListItem(Strings.strings[5], 5, 26265, 16750848, 16777215, 16777215, true);
        item.setAction(new HomeAction(this));
        mainMenu.addItem(item);
    }

    public TVMIDlet() {
        instance = this;
    }

    /**
     * Loop index i runs 1 to 8 and fills slots i-1, so /loading/1.png lands in result[0] and
     * /loading/8.png in result[7]; any missing image throws, and startApp turns that into
     * MIDletStateChangeException.
     */
    private static Image[] loadLoadingImages() throws IOException {
        Image[] result = new Image[8];
        for (int i=1; i<=8; i++)
            result[i-1] = Image.createImage("/loading/"+i+".png");
        return result;
    }
    public final void showLoginScreen() {
        ServerSettingsScreen.showLogin(loginData, this);
    }

    public final void showFeedbackScreen() {
        MainScreenSetup.show(this);
    }

    public final void showRegistrationScreen() {
        SettingsScreen.showRegistration(this);
    }

    /**
     * The error form replaces whatever is on screen; back is passed on to the form unchanged.
     */
    public static void showForm(ErrorInfo message, Displayable back) {
        BackForm form = new BackForm(message, back);
        display.setCurrent(form);
    }

    /**
     * The unconditional flag is ignored; exitApp also ends here.
     */
    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * Nothing is released or saved when the application is paused.
     */
    protected void pauseApp() {
    }

    /**
     * The steps run in a fixed order: stored login, display and logger, language strings,
     * distribution parameters, canvas and its bars, main menu, loading frames, and finally the
     * login screen.
     */
    protected void startApp() throws MIDletStateChangeException {
        RecordStore recordStore = null;
        ByteArrayInputStream bais;
        DataInputStream recordIn;


        try {
            // Opening with create set to true means a first run gets an empty store, so
            // getRecord(1) throws and the catch leaves loginData at its defaults.
            recordStore = RecordStore.openRecordStore("tv-login", true);

            // getRecord fills this buffer in place, so the streams can wrap it before the record
            // is read; a record longer than 1000 bytes makes getRecord throw into the same catch.
            byte[] data = new byte[1000];
            bais = new ByteArrayInputStream(data);
            recordIn = new DataInputStream(bais);

            recordStore.getRecord(1, data, 0);
            // Field order must match the record as written: password, login, then the remember flag.
            loginData.password = recordIn.readUTF();
            loginData.login = recordIn.readUTF();
            loginData.remember = recordIn.readBoolean();
            // With the flag off, the stored password is dropped; with it on, the stored login and
            // password become the credentials.
            if(!loginData.remember )
                   loginData.password ="";
                else {
                 credentials = new UserInfo();
                credentials.login = loginData.login;
                credentials.password = loginData.password;
            }
            bais.close();
            recordIn.close();
            recordStore.closeRecordStore();
        } catch (Exception e) {
            // the store stays closed also when reading it failed (no record 1 yet)
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception closed) {
                }
            }
        }

        // The display must exist before LogForm, which is given it.
        display = Display.getDisplay(this);

        logger = new LogForm("Log", display);

        // Any failure to load the language strings aborts startup with MIDletStateChangeException,
        // since every menu label comes from them.
        try {
            localizer = new Strings();
            langId = loadLangId(this);
            localizer.loadStrings(langId);
        } catch (Exception e) {
            throw new MIDletStateChangeException();
        }

        ResourceLoader loader = new ResourceLoader();
        DataInputStream dis = null;
        try {
            // The resource is read as a plain data stream, not decoded as an image; the first UTF
            // string is skipped, then the values follow in fixed order, and a missing resource or
            // short read ends startup with a RuntimeException.
            dis = new DataInputStream(loader.getClass().getResourceAsStream("/properties.png"));
            dis.readUTF();
            distribName = dis.readUTF();
            textMargin = dis.readInt();
            videoHeight = dis.readInt();
            videoWidth = dis.readInt();
            fullVideoHeight = dis.readInt();
            fullVideoWidth = dis.readInt();
            // The soft key codes stored here are read back from Config when keyInput is created
            // below.
            Config.setLeftSoftKey(dis.readInt());
            Config.setRightSoftKey(dis.readInt());

            PlayerControl.setQualityCount(dis.readInt());
        } catch (Exception e) {
            throw new RuntimeException("Failed to load distrib papameters: "+e);
        } finally {
            try {dis.close();} catch (Exception ee) {}
        }

        // The canvas is put on screen and set to full-screen before the size wait, so that its
        // size can become known.
        mainCanvas = new PlayerCanvas();
        display.setCurrent(mainCanvas);
        mainCanvas.setFullScreenMode(true);

        // wait until the canvas knows its size
        while (!mainCanvas.sized)
            try {Thread.sleep(100);} catch (InterruptedException e) {}
        // The menu bar and status bar must exist before buildMainMenu, which subtracts their heights from
        // the canvas height.
        mainCanvas.menuBar = new IconLabelItem();
        mainCanvas.statusBar = new DualTextItem();
        mainCanvas.helpBanner = new WrappedTextItem();
        // keyInput gets the soft key codes that were read from the properties stream.
        mainCanvas.keyInput = new CompletionCheckTask(Config.getLeftSoftKey(), Config.getRightSoftKey(), mainCanvas);

        buildMainMenu();
        try {
            mainCanvas.frames = loadLoadingImages();
        } catch (Exception e) {
            throw new MIDletStateChangeException();
        }
        // The canvas is made visible only after its bars, menu and loading frames are all in
        // place.
        mainCanvas.visible = true;
        ServerSettingsScreen.showLogin(loginData, this);

    }

    /**
     * Сохраняем идентификатор языка
     */
    public static void saveLangId(String langId) {
        // A null id is ignored. The id is written as a single UTF record: record 1 is overwritten,
        // and when that fails, as on a fresh store, addRecord appends it, and the first record of
        // a store gets id 1, so loadLangId finds it. Any other failure is swallowed and leaves the
        // old value stored.
        if(langId!=null)
        try {
            RecordStore recordStore = null;
            ByteArrayOutputStream baos;
            DataOutputStream dos;

                recordStore = RecordStore.openRecordStore("tv-lang", true);
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
                dos.writeUTF(langId);
                dos.flush();
                byte[] data = baos.toByteArray();
                try {
                    recordStore.setRecord(1, data, 0, data.length);
                } catch (Exception e) {
                    recordStore.addRecord(data, 0, data.length);
                }
                baos.reset();baos.close();
                dos.close();
                recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }
    /**
     * Загружаем идентификатор языка из хранилища
     */
    private static String loadLangId(TVMIDlet parent) {
       String stored = null;
        RecordStore recordStore = null;
        ByteArrayInputStream bais;
        DataInputStream dis;
        try {

            recordStore = RecordStore.openRecordStore("tv-lang", true);
            byte[] data = new byte[1000];
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            recordStore.getRecord(1, data, 0);
            stored = dis.readUTF();
            bais.close();
            dis.close();
            recordStore.closeRecordStore();
        } catch (Exception e) {
            // the store stays closed also when reading it failed (no record 1 yet)
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception closed) {
                }
            }
        }
        if(stored ==null || stored.trim().length() ==0){
           return parent.getAppProperty("Lang-ID");
        }else
        return stored;
    }
    /**
     * Возврат к языку по умолчанию
     */
    public static void resetLanguage(TVMIDlet parent) {
            try {
                RecordStore.deleteRecordStore("tv-lang");
            } catch (Exception e) {
               // Deletion fails when the store is gone already, e.g. after an earlier reset; that is
               // only logged.
               logger.log("Error delete tv-lang");
            }
            String langId = parent.getAppProperty("Lang-ID");
            TVMIDlet.langId = langId;
            parent.localizer.loadStrings(langId);
    }


    /**
     * channelMenu and guideMenu are both rebuilt in two passes. The first pass puts the first
     * channel whose title equals the "Favorite-ID" property at the top of both menus in bold, then
     * stops. The second pass adds every other channel in list order, a play entry in channelMenu
     * and a program-guide entry in guideMenu, each followed by a separator. If the property is
     * absent, favId is null, equals never matches, and all channels go through the second pass.
     */
    public final void buildChannelMenus(Vector channels) {
        TVMIDlet.channels = channels;

        channelMenu=new PagedList(mainCanvas.height-mainCanvas.menuBar.getHeight()-mainCanvas.statusBar.getHeight(), Strings.strings[9], 0);
        guideMenu = new PagedList(mainCanvas.height-mainCanvas.menuBar.getHeight()-mainCanvas.statusBar.getHeight(), Strings.strings[10], 0);
        String favId = getAppProperty("Favorite-ID");
        boolean favFound =false;
        for (int j=0; j<channels.size(); j++) {
            ChannelInfo channel = (ChannelInfo) channels.elementAt(j);
             favFound = false;
            if(channel.title.equals(favId)) {
                TextListItem item;
                item = new TextListItem(channel.name, 5, 16777215, 16750848, -1, -1, false);
                item.setAction(new StartSessionCommand(channel, this));
                item.setBold(true);
                channelMenu.addItem(item);

                channelMenu.addItem(new SeparatorItem(0, 16777215, -1));
                favFound = true;
            }
            if(channel.title.equals(favId)) {
                TextListItem dateItem;
                dateItem = new TextListItem(channel.name, 5, 16777215, 16750848, -1, -1, false);
                dateItem.setBold(true);
                Calendar now = Calendar.getInstance();
                // The date string is year, month, day with month and day padded to two digits;
                // Calendar.MONTH is zero-based, so month index 2 becomes 3 and is written 03, and
                // day 7 is written 07. It is taken when the menu is built, so the entry keeps that
                // day's date.
                String date = "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH)+1 <10 ? "0" : "") + (now.get(Calendar.MONTH)+1) +  (now.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + now.get(Calendar.DAY_OF_MONTH) ;
                dateItem.setAction(new ProgramRequestTask(channel.title, date, this));
                dateItem.setBold(true);
                guideMenu.addItem(dateItem);

                guideMenu.addItem(new SeparatorItem(0, 16777215, -1));
                favFound = true;
            }
            if (favFound)
                break;
        }


        // Every channel whose title equals favId is skipped here; only the first of them was
        // placed by the first pass.
        for (int j=0; j<channels.size(); j++) {
            ChannelInfo channel = (ChannelInfo) channels.elementAt(j);

            if (!channel.title.equals(favId)) {
                TextListItem item;
                item = new TextListItem(channel.name, 5, 16777215, 16750848, -1, -1, false);
                item.setAction(new StartSessionCommand(channel, this));
                channelMenu.addItem(item);

                channelMenu.addItem(new SeparatorItem(0, 16777215, -1));
           }

            if (!channel.title.equals(favId)) {
                 TextListItem item;
                item = new TextListItem(channel.name, 5, 16777215, 16750848, -1, -1, false);
                Calendar now = Calendar.getInstance();
                // Built the same way as in the first pass, once per channel, so the day can differ
                // only if the loop runs across midnight.
                String date = "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH)+1 < 10 ? "0" : "") + (now.get(Calendar.MONTH)+1) +  (now.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + now.get(Calendar.DAY_OF_MONTH) ;
                item.setAction(new ProgramRequestTask(channel.title, date, this));
                guideMenu.addItem(item);
                guideMenu.addItem(new SeparatorItem(0, 16777215, -1));
            }
        }
    }

    public static Display getDisplay() {

        return display;
    }

    /**
     * The running MIDlet, for actions that are built without one.
     */
    public static TVMIDlet getInstance() {
        return instance;
    }

    public static LogForm getLogger() {
        return logger;
    }

    /**
     * Null unless the remember flag was stored or setCredentials was called.
     */
    public static UserInfo getCredentials() {
        return credentials ;
    }

    public static void setCredentials(UserInfo credentials) {
       TVMIDlet.credentials = credentials;
    }

    /**
     * Goes through destroyApp, which signals the platform that the MIDlet has ended.
     */
    public final void exitApp() {
        destroyApp(true);
    }

    public static Catalog getCatalog() {
        return catalog;
    }

    public static void setCatalog(Catalog catalog) {
        TVMIDlet.catalog = catalog;
    }

    public static PlayerCanvas getMainCanvas() {
        return mainCanvas;
    }


    /**
     * Null until buildChannelMenus has run.
     */
    public static PagedList getChannelMenu() {
        return channelMenu;
    }

    public static Vector getChannels() {
        return channels;
    }

    public static PagedList getGuideMenu() {
        return guideMenu;
    }

    public static Integer getSelectedId() {
        return selectedId;
    }

    public static void setSelectedId(Integer selectedId) {
        TVMIDlet.selectedId = selectedId;
    }

    public static String getLangId() {
        return langId;
    }

    public static void setLangId(String langId) {
        TVMIDlet.langId = langId;
    }

    public static PagedList getSettingsMenu() {
        return settingsMenu;
    }

    public static void setSettingsMenu(PagedList settingsMenu) {
        TVMIDlet.settingsMenu = settingsMenu;
    }

    public static PagedList getSmsMenu() {
        return smsMenu;
    }

    public static void setSmsMenu(PagedList smsMenu) {
        TVMIDlet.smsMenu = smsMenu;
    }

    public static PagedList getPaypalMenu() {
        return paypalMenu;
    }

    public static void setPaypalMenu(PagedList paypalMenu) {
        TVMIDlet.paypalMenu = paypalMenu;
    }

    public static PagedList getMainMenu() {
        return mainMenu;
    }

    public static String getDistribName() {
        return distribName;
    }

    /**
     * An instance field, unlike the rest; null until startApp creates it, and resetLanguage
     * reloads strings into this same object.
     */
    public final Strings getLocalizer() {
        return localizer;
    }

    /**
     * The video sizes and text margin are zero until startApp has read the properties stream.
     */
    public static int getVideoHeight() {
        return videoHeight;
    }

    public static int getVideoWidth() {
        return videoWidth;
    }

    public static int getTextMargin() {
        return textMargin;
    }

    public static int getFullVideoHeight() {
        return fullVideoHeight;
    }

    public static int getFullVideoWidth() {
        return fullVideoWidth;
    }


    public static void setLoginMenu(PagedList loginMenu) {
        TVMIDlet.loginMenu = loginMenu;
    }

    public static PagedList getLoginMenu() {
        return loginMenu;
    }

    /**
     * Returns the shared object that the login screen was given, not a copy made by this class.
     */
    public static OverlayState getLoginData() {
        return loginData;
    }

    public static void setRegistrationMenu(PagedList registrationMenu) {
        TVMIDlet.registrationMenu = registrationMenu;
    }

    public static PagedList getRegistrationMenu() {
        return registrationMenu;
    }

    public static void setFeedbackMenu(PagedList feedbackMenu) {
        TVMIDlet.feedbackMenu = feedbackMenu;
    }

    /**
     * Returns only what setFeedbackMenu stored; this class never builds that menu itself.
     */
    public static PagedList getFeedbackMenu() {
        return feedbackMenu;
    }
}
