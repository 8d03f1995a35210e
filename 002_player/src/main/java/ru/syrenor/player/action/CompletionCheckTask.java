package ru.syrenor.player.action;

import ru.syrenor.player.ui.PlayerCanvas;

/**
 * Hides the bottom panel on leftSoftKey or the right panel on rightSoftKey, but only if that menu
 * exists and is visible. It returns false when nothing was hidden.
 */
public final class CompletionCheckTask implements Action {
   private PlayerCanvas canvas;
   private int leftSoftKey;
   private int rightSoftKey;
   /**
    * Set directly by the caller before execute; starts at 0.
    */
   public int keyCode;

   public CompletionCheckTask(int leftSoftKey, int rightSoftKey, PlayerCanvas canvas) {
      this.leftSoftKey = leftSoftKey;
      this.rightSoftKey = rightSoftKey;
      this.canvas = canvas;
   }

   public final boolean execute() {
      if(this.leftSoftKey == this.keyCode && this.canvas.bottomPanel != null && this.canvas.bottomPanel.isVisible()) {
         this.canvas.bottomPanel.hide();
         return true;
      } else if(this.rightSoftKey == this.keyCode && this.canvas.rightPanel != null && this.canvas.rightPanel.isVisible()) {
         this.canvas.rightPanel.hide();
         return true;
      } else {
         return false;
      }
   }
}
