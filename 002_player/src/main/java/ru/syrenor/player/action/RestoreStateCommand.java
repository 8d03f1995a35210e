/*
 * Saves five pieces of main-canvas state when constructed and writes them back when execute sees a
 * matching key code. The constructors fill the saved fields from the canvas; setKeyCode stores the
 * key that execute compares with expectedCode. A restore ends with stopMenus and repaint, so the
 * restored state is drawn.
 */
package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.items.TextBlockItem;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Config;

/**
 * Snapshots the canvas left panel, right input, right label, menu bar label and subtitle at
 * construction, and execute puts them back. Construct it before the canvas is changed.
 */
public final class RestoreStateCommand implements StatefulAction {
   private StatefulAction savedCommand;
   private TextBlockItem savedSubtitle;
   private PagedList savedPanel;
   private String savedLabel;
   private String savedText;
   private int currentCode;
   private int expectedCode;

   public RestoreStateCommand() {
      this.currentCode = Config.getNoKey();
      this.expectedCode = Config.getNoKey();
      // Only references are kept, so a saved panel or subtitle changed in place later comes back
      // in its changed form.
      this.savedPanel = TVMIDlet.getMainCanvas().leftPanel;
      this.savedCommand = TVMIDlet.getMainCanvas().rightInput;
      this.savedText = TVMIDlet.getMainCanvas().statusBar.getRightLabel();
      this.savedLabel = TVMIDlet.getMainCanvas().menuBar.label;
      this.savedSubtitle = TVMIDlet.getMainCanvas().subtitle;
   }

   /**
    * Same snapshot, but it fires on the given key code instead of the no-key value.
    */
   public RestoreStateCommand(int expectedCode) {
      this.currentCode = Config.getNoKey();
      this.expectedCode = Config.getNoKey();
      // Replaces the no-key value assigned above.
      this.expectedCode = expectedCode;
      this.savedPanel = TVMIDlet.getMainCanvas().leftPanel;
      this.savedCommand = TVMIDlet.getMainCanvas().rightInput;
      this.savedText = TVMIDlet.getMainCanvas().statusBar.getRightLabel();
      this.savedLabel = TVMIDlet.getMainCanvas().menuBar.label;
      this.savedSubtitle = TVMIDlet.getMainCanvas().subtitle;
   }

   public final void setKeyCode(int keyCode) {
      this.currentCode = keyCode;
   }

   public final boolean execute() {
      // With the no-argument constructor both codes start as the no-key value, so the restore
      // fires until setKeyCode supplies a different key.
      if(this.currentCode != this.expectedCode) {
         return false;
      } else {
         TVMIDlet.getMainCanvas().leftPanel = this.savedPanel;
         TVMIDlet.getMainCanvas().rightInput = this.savedCommand;
         // Labels go back through their setters, while the panels, input and subtitle are assigned
         // to the canvas fields directly.
         TVMIDlet.getMainCanvas().statusBar.setRightLabel(this.savedText);
         TVMIDlet.getMainCanvas().menuBar.setLabel(this.savedLabel);
         TVMIDlet.getMainCanvas().subtitle = this.savedSubtitle;
         TVMIDlet.getMainCanvas().stopMenus();
         TVMIDlet.getMainCanvas().repaint();
         return true;
      }
   }
}
