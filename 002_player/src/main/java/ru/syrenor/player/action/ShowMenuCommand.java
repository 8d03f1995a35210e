package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.screens.SettingsScreen;

/**
 * Opens registration only when the current code is 0. The field starts at 0, so a new command fires
 * until setKeyCode sets another value.
 */
public final class ShowMenuCommand implements StatefulAction {
   private int currentCode;
   private TVMIDlet midlet;

   public ShowMenuCommand(TVMIDlet midlet) {
      this.midlet = midlet;
   }

   public final boolean execute() {
      if(this.currentCode == 0) {
         SettingsScreen.showRegistration(this.midlet);
         return true;
      } else {
         return false;
      }
   }

   public final void setKeyCode(int keyCode) {
      this.currentCode = keyCode;
   }
}
