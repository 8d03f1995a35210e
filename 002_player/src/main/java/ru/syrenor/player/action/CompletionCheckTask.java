package ru.syrenor.player.action;

import ru.syrenor.player.ui.PlayerCanvas;

/**
 * Hides the right menu on leftSoftKey or the left menu on rightSoftKey, but only if that menu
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
      if(this.leftSoftKey == this.keyCode && this.canvas.menuRight != null && this.canvas.menuRight.isVisible()) {
         this.canvas.menuRight.hide();
         return true;
      } else if(this.rightSoftKey == this.keyCode && this.canvas.menuLeft != null && this.canvas.menuLeft.isVisible()) {
         this.canvas.menuLeft.hide();
         return true;
      } else {
         return false;
      }
   }
}
