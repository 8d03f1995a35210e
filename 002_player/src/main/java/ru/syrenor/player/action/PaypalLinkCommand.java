package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.KeyValue;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.screens.AboutScreen;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.Strings;

/**
 * Opens the link selected in the first PayPal-menu item through platformRequest, then shows the
 * About screen.
 */
public final class PaypalLinkCommand implements StatefulAction {
   private int currentCode;
   private int expectedCode;
   private TVMIDlet midlet;

   public PaypalLinkCommand(TVMIDlet midlet, int expectedCode) {
      this.currentCode = Config.getNoKey();
      this.expectedCode = Config.getNoKey();
      this.midlet = midlet;
      // Replaces the no-key value assigned above.
      this.expectedCode = expectedCode;
   }

   public final boolean execute() {
      if(this.currentCode == this.expectedCode) {
         // Item 0 must be an OptionList with at least one selected KeyValue. Otherwise the cast or
         // elementAt throws.
         OptionList option = (OptionList)TVMIDlet.getPaypalMenu().getItem(0);
         String link = ((KeyValue)option.getSelectedValues().elementAt(0)).value;
         TVMIDlet.getLogger().log("Paypal Link :: " + link);

         try {
            this.midlet.platformRequest(link);
         } catch (Exception e) {
            TVMIDlet.getLogger().log(e);
            TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
            TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[51]);
            TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
            TVMIDlet.getMainCanvas().repaint();
         }

         // The About screen is shown whether or not the request failed.
         AboutScreen.showMainScreen(TVMIDlet.getMainCanvas(), this.midlet);
         return true;
      } else {
         return false;
      }
   }

   public final void setKeyCode(int keyCode) {
      this.currentCode = keyCode;
   }
}
