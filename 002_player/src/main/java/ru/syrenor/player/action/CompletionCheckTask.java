package ru.syrenor.player.action;

import ru.syrenor.player.ui.PlayerCanvas;

/**
 * Hides the bottom panel on firstMarker or the right panel on secondMarker, but only if that menu
 * exists and is visible. It returns false when nothing was hidden.
 */
public final class CompletionCheckTask implements Action {
   private PlayerCanvas page;
   private int firstMarker;
   private int secondMarker;
   /**
    * Set directly by the caller before execute; starts at 0.
    */
   public int currentMarker;

   public CompletionCheckTask(int firstMarker, int secondMarker, PlayerCanvas page) {
      this.firstMarker = firstMarker;
      this.secondMarker = secondMarker;
      this.page = page;
   }

   public final boolean execute() {
      if(this.firstMarker == this.currentMarker && this.page.bottomPanel != null && this.page.bottomPanel.isVisible()) {
         this.page.bottomPanel.hide();
         return true;
      } else if(this.secondMarker == this.currentMarker && this.page.rightPanel != null && this.page.rightPanel.isVisible()) {
         this.page.rightPanel.hide();
         return true;
      } else {
         return false;
      }
   }
}
