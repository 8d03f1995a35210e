package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.ChannelInfo;
import ru.syrenor.player.device.player.PlayerControl;
import ru.syrenor.player.device.player.PlayerControlFactory;
import ru.syrenor.player.flash.ImageLoader;
import ru.syrenor.player.flash.ScreenFlasherFactory;
import ru.syrenor.player.items.LabelItem;
import ru.syrenor.player.items.SeparatorItem;
import ru.syrenor.player.items.TextListItem;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.Strings;

/**
 * Either starts playback of the channel or shows an info panel with a subscribe menu. It runs only
 * when the key code from setKeyCode equals expectedCode.
 */
public final class StartSessionCommand implements StatefulAction {
   private ChannelInfo data;
   private TVMIDlet midlet;
   private int currentCode;
   private int expectedCode;

   public StartSessionCommand(ChannelInfo data, TVMIDlet midlet) {
      // Both codes start as the no-key value, so a new command fires until setKeyCode supplies
      // a different key.
      this.currentCode = Config.getNoKey();
      this.expectedCode = Config.getNoKey();
      this.data = data;
      this.midlet = midlet;
   }

   public StartSessionCommand(int expectedCode, ChannelInfo data, TVMIDlet midlet) {
      this.currentCode = Config.getNoKey();
      this.expectedCode = Config.getNoKey();
      this.data = data;
      // Replaces the no-key value assigned two lines above.
      this.expectedCode = expectedCode;
      this.midlet = midlet;
   }

   public final boolean execute() {
      if(this.currentCode == this.expectedCode) {
         ChannelInfo channel = this.data;
         TVMIDlet midlet = this.midlet;
         // Only the exact string "yes" starts playback. Any other value, including other letter
         // case, shows the subscription screen.
         if(channel.subscribed.equals("yes")) {
            // start playback
            System.gc();
            // On the sony_ericsson build with selected id 5, the menu bar and soft-key bar are
            // hidden instead of relabelled, and both soft keys get actions.
            if(TVMIDlet.getDistribName().equals("sony_ericsson") && TVMIDlet.getSelectedId().intValue() == 5) {
               TVMIDlet.getMainCanvas().animating = false;
               TVMIDlet.getMainCanvas().leftPanel = null;
               TVMIDlet.getMainCanvas().subtitle = null;
               TVMIDlet.getMainCanvas().menuBar.setVisible(false);
               TVMIDlet.getMainCanvas().statusBar.setVisible(false);
               TVMIDlet.getMainCanvas().rightInput = new ChannelAction(Config.getRightSoftKey(), channel, midlet);
               TVMIDlet.getMainCanvas().statusBar.setLeftLabel(Strings.strings[54]);
               TVMIDlet.getMainCanvas().leftInput = new ShowAction(Config.getLeftSoftKey(), midlet);
            } else {
               TVMIDlet.getMainCanvas().animating = false;
               TVMIDlet.getMainCanvas().leftPanel = null;
               TVMIDlet.getMainCanvas().subtitle = null;
               TVMIDlet.getMainCanvas().menuBar.setLabel(channel.name);
               TVMIDlet.getMainCanvas().statusBar.setRightLabel(Strings.strings[21]);
               TVMIDlet.getMainCanvas().rightInput = new ChannelAction(Config.getRightSoftKey(), channel, midlet);
               // Only the samsung build gets a left soft-key action here; other builds keep their
               // current left input.
               if(TVMIDlet.getDistribName().equals("samsung")) {
                  TVMIDlet.getMainCanvas().statusBar.setLeftLabel(Strings.strings[54]);
                  TVMIDlet.getMainCanvas().leftInput = new ShowAction(Config.getLeftSoftKey(), midlet);
               }
            }

            // The player implementation depends on the distribution name, and its default index
            // is the selected id.
            PlayerControl player = PlayerControlFactory.getInstance().create(TVMIDlet.getDistribName());
            player.setDefaultIndex(TVMIDlet.getSelectedId().intValue());
            // The channel id must be a decimal string, or Integer.valueOf throws
            // NumberFormatException.
            player.setChannel(Integer.valueOf(channel.title).intValue());
            player.setSourceUrl(channel.link);
            // The player is stored on the canvas and repainted before its thread starts.
            TVMIDlet.getMainCanvas().playback = player;
            TVMIDlet.getMainCanvas().repaint();
            ImageLoader flasher = ScreenFlasherFactory.getInstance().createFlasher(TVMIDlet.getDistribName());
            // The flasher is optional per distribution; null means no flasher thread is started.
            if(flasher != null) {
               (new Thread((Runnable)flasher)).start();
            }

            (new Thread(player)).start();
         } else {
            // This must be created before the canvas is changed below. Its constructor snapshots
            // the left panel, right input, labels and subtitle that the back item restores.
            RestoreStateCommand backCommand = new RestoreStateCommand();
            TVMIDlet.getMainCanvas().menuBar.setLabel(Strings.strings[42]);
            // Height left for the list is canvas height minus menu bar height minus soft-key bar
            // height.
            PagedList infoList = new PagedList(TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().menuBar.getHeight() - TVMIDlet.getMainCanvas().statusBar.getHeight(), channel.name, 0);
            infoList.addItem(new LabelItem(Strings.strings[29], 0, 16777215, 0));
            infoList.addItem(new LabelItem(Strings.strings[30], 0, 16777215, 0));
            infoList.addItem(new LabelItem(Strings.strings[43] + " " + channel.price, 0, 16777215, 0));
            infoList.addItem(new LabelItem(Strings.strings[24] + " " + TVMIDlet.getCredentials().token, 0, 16777215, 0));
            infoList.show();
            PagedList menuList = new PagedList(TVMIDlet.getMainCanvas().height - TVMIDlet.getMainCanvas().statusBar.getHeight() - TVMIDlet.getMainCanvas().menuBar.getHeight(), Strings.strings[56], 1);
            TextListItem menuItem = new TextListItem(Strings.strings[44], 5, 26265, 16750848, 16777215, 16777215, true);
            menuItem.setAction(new SubscribeLoginAction(channel, midlet));
            menuList.addItem(menuItem);
            menuList.addItem(new SeparatorItem(0, 26265, 16777215));
            menuItem = new TextListItem(Strings.strings[4], 5, 26265, 16750848, 16777215, 16777215, true);
            menuItem.setAction(backCommand);
            menuList.addItem(menuItem);
            menuList.show();
            TVMIDlet.getMainCanvas().bottomPanel = menuList;
            TVMIDlet.getMainCanvas().rightInput = new SubscribeLoginAction(Config.getRightSoftKey(), channel, midlet);
            TVMIDlet.getMainCanvas().leftInput = new NavigationAction(TVMIDlet.getMainCanvas().rightPanel, menuList, Config.getLeftSoftKey());
            TVMIDlet.getMainCanvas().rightInput = new NavigationAction(menuList, TVMIDlet.getMainCanvas().rightPanel, Config.getRightSoftKey());
            TVMIDlet.getMainCanvas().statusBar.setRightLabel(Strings.strings[44]);
            TVMIDlet.getMainCanvas().leftPanel = infoList;
            // Menus are stopped before the repaint so the new lists are drawn.
            TVMIDlet.getMainCanvas().stopMenus();
            TVMIDlet.getMainCanvas().repaint();
         }

         // Both branches report handled once the codes match.
         return true;
      } else {
         return false;
      }
   }

   public final void setKeyCode(int keyCode) {
      this.currentCode = keyCode;
   }
}
