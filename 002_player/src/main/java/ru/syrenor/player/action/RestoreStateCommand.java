package ru.syrenor.player.action;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.items.TextBlockItem;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Config;

/**
 * Snapshots the canvas top menu, right input, right label, overlay label and help panel at
 * construction, and execute puts them back. Construct it before the canvas is changed.
 */
public final class RestoreStateCommand implements StatefulAction {
   private StatefulAction savedCommand;
   private TextBlockItem savedHelpPanel;
   private PagedList savedPanel;
   private String savedLabel;
   private String savedText;
   private int currentCode;
   private int expectedCode;

   public RestoreStateCommand() {
      this.currentCode = Config.getNoKey();
      this.expectedCode = Config.getNoKey();
      this.savedPanel = TVMIDlet.getMainCanvas().menuTop;
      this.savedCommand = TVMIDlet.getMainCanvas().rightInput;
      this.savedText = TVMIDlet.getMainCanvas().controls.getRightLabel();
      this.savedLabel = TVMIDlet.getMainCanvas().overlay.label;
      this.savedHelpPanel = TVMIDlet.getMainCanvas().helpPanel;
   }

   /**
    * Same snapshot, but it fires on the given key code instead of the default state.
    */
   public RestoreStateCommand(int expectedCode) {
      this.currentCode = Config.getNoKey();
      this.expectedCode = Config.getNoKey();
      this.expectedCode = expectedCode;
      this.savedPanel = TVMIDlet.getMainCanvas().menuTop;
      this.savedCommand = TVMIDlet.getMainCanvas().rightInput;
      this.savedText = TVMIDlet.getMainCanvas().controls.getRightLabel();
      this.savedLabel = TVMIDlet.getMainCanvas().overlay.label;
      this.savedHelpPanel = TVMIDlet.getMainCanvas().helpPanel;
   }

   public final void setKeyCode(int keyCode) {
      this.currentCode = keyCode;
   }

   public final boolean execute() {
      if(this.currentCode != this.expectedCode) {
         return false;
      } else {
         // Restores exactly what was captured, including null entries.
         TVMIDlet.getMainCanvas().menuTop = this.savedPanel;
         TVMIDlet.getMainCanvas().rightInput = this.savedCommand;
         TVMIDlet.getMainCanvas().controls.setRightLabel(this.savedText);
         TVMIDlet.getMainCanvas().overlay.setLabel(this.savedLabel);
         TVMIDlet.getMainCanvas().helpPanel = this.savedHelpPanel;
         // Menus are stopped before the repaint so the restored state is drawn.
         TVMIDlet.getMainCanvas().stopMenus();
         TVMIDlet.getMainCanvas().repaint();
         return true;
      }
   }
}
