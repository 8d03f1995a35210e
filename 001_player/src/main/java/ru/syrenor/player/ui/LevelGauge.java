/*
 * Non-interactive gauge on a 0 to 50 scale that a thread started by the constructor moves one step
 * per second, bouncing between the ends forever.
 */
package ru.syrenor.player.ui;

import javax.microedition.lcdui.Gauge;

public final class LevelGauge extends Gauge implements Runnable {
   private int maxLevel = 50;
   private int step = 1;
   private boolean animating = false;

   public LevelGauge(String label, int level) {
      super(label, false, 50, level);
      (new Thread(this)).start();
   }

   public final void run() {
      while(true) {
         int value;
         // From 49 the value becomes 50 and step flips to -1; from 1 it reaches 0 and flips back.
         if ((value = this.getValue() + this.step) == this.maxLevel) {
            this.step = -1;
         } else if (value == 0) {
            this.step = 1;
         }

         this.setValue(value);

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException ignore) {
         }
      }
   }
}
