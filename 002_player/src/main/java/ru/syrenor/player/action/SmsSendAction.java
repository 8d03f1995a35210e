/*
 * Builds an sms: link from the Review selected in the SMS menu's first item and passes it to
 * platformRequest, then shows the About screen. It acts only when the key given to setKeyCode
 * equals the key passed to the constructor, and currentCode starts at Config's no-key value.
 */
package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.data.Review;
import ru.syrenor.player.items.OptionList;
import ru.syrenor.player.screens.AboutScreen;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.Strings;
import ru.syrenor.player.util.TextUtils;

/**
 * Sends the payment SMS selected in the first SMS-menu item through platformRequest, then
 * shows the About screen.
 */
public final class SmsSendAction implements StatefulAction {
   private int currentCode;
   private int expectedCode;

   public SmsSendAction(int expectedCode) {
      this.currentCode = Config.getNoKey();
      this.expectedCode = expectedCode;
   }

   public final boolean execute() {
      if(this.currentCode == this.expectedCode) {
         // Item 0 is the option list of Review entries that MenuAction built.
         OptionList option = (OptionList)TVMIDlet.getSmsMenu().getItem(0);
         // Only the first selected value is used; an empty selection makes elementAt(0) throw
         // ArrayIndexOutOfBoundsException.
         Review sms = (Review)option.getSelectedValues().elementAt(0);
         // Only the body is URL-encoded, so a number 1234 gives "sms:1234?body=" followed by the
         // encoded text.
         String link = "sms:" + sms.number + "?body=" + TextUtils.urlEncode(sms.text);
         TVMIDlet.getLogger().log("SMS Link :: " + link);

         try {
            TVMIDlet.getInstance().platformRequest(link);
         } catch (Exception e) {
            TVMIDlet.getLogger().log(e);
            TVMIDlet.getMainCanvas().helpBanner.setLabel(Strings.strings[50]);
            TVMIDlet.getMainCanvas().helpBanner.setText(Strings.strings[51]);
            TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
            TVMIDlet.getMainCanvas().repaint();
         }

         // The About screen is shown even when platformRequest failed.
         AboutScreen.showMainScreen(TVMIDlet.getMainCanvas(), TVMIDlet.getInstance());
         return true;
      } else {
         return false;
      }
   }

   public final void setKeyCode(int keyCode) {
      this.currentCode = keyCode;
   }
}
