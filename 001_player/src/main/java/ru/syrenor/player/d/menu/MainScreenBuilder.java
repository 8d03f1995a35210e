/*
 * Fills the given PlayerCanvas with the main screen and makes it current. A left panel shows two
 * lines taken from the midlet's Program, a bottom panel offers browse and channel selection
 * labels, and the right panel comes from the midlet. The two input transitions link the right
 * panel and the choice panel in opposite directions.
 */
package ru.syrenor.player.d.menu;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.actions.BrowseAction;
import ru.syrenor.player.actions.ChannelSelectionAction;
import ru.syrenor.player.actions.PanelTransition;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.ui.panels.InfoPanel;
import ru.syrenor.player.ui.items.LabelItem;
import ru.syrenor.player.ui.items.Separator;
import ru.syrenor.player.ui.items.TextBlock;
import ru.syrenor.player.ui2.ImageCache;
import ru.syrenor.player.ui2.LayoutOffsets;
import ru.syrenor.player.ui2.LocaleStrings;

/**
 * Builds and shows the main screen.
 */
public final class MainScreenBuilder {
        
    /**
     * Fills the given canvas with the main screen panels and makes it current.
     * @param canvas the canvas to show; nothing happens when null.
     * @param midlet
     */
    public static void showMainScreen(PlayerCanvas canvas, TVMIDlet midlet) {
        if (canvas != null) {
            // Playback is released on the midlet's canvas, not on the parameter.
            TVMIDlet.getPlayerCanvas().releasePlayback();
            canvas.background = ImageCache.getInstance().getImage(7);
            
            InfoPanel bottomPanel = new InfoPanel(canvas.height - canvas.mainMenu.getContentHeight() - canvas.statusBar.getContentHeight(), "main", 0);            
            // TVMIDlet.getProgram() must not be null here; its endTime and genre fill the two
            // lines.
            bottomPanel.addItem(new TextBlock(LocaleStrings.menuStrings[33] + " " + TVMIDlet.getProgram().endTime, TVMIDlet.getTextMargin(), 16777215, 1));
            bottomPanel.addItem(new TextBlock(LocaleStrings.menuStrings[24] + " " + TVMIDlet.getProgram().genre, 0, 16777215, 1));
            canvas.leftPanel = bottomPanel;
            
            InfoPanel choicePanel = new InfoPanel(canvas.height - canvas.statusBar.getContentHeight() - canvas.mainMenu.getContentHeight(), LocaleStrings.menuStrings[56], 1);
            // Shared by both labels and by the separator between them.
            final int labelPanelColor = 0x6699;
            LabelItem browse = new LabelItem(LocaleStrings.menuStrings[12], 5, 
                            labelPanelColor, 16750848, 16777215, 16777215, true);
            browse.setListener(new BrowseAction());
            choicePanel.addItem(browse);
            choicePanel.addItem(new Separator(0, labelPanelColor, 16777215));
            LabelItem channelselection = new LabelItem(LocaleStrings.menuStrings[11], 5, 
                            labelPanelColor, 16750848, 16777215, 16777215, true);          
            channelselection.setListener(new ChannelSelectionAction(midlet));
            choicePanel.addItem(channelselection);
            choicePanel.layout();
            canvas.bottomPanel = choicePanel;
            canvas.rightPanel = TVMIDlet.getRightPanel();
            
            // Primary input goes from the right panel to the choice panel on the horizontal
            // offset; secondary input, set below, goes the other way on the vertical offset.
            canvas.primaryInput = new PanelTransition(TVMIDlet.getRightPanel(), choicePanel, LayoutOffsets.getHorizontalOffset());
                                
            bottomPanel.layout();
            canvas.secondaryInput = new PanelTransition(choicePanel, TVMIDlet.getRightPanel(), LayoutOffsets.getVerticalOffset());
            canvas.statusBar.setHeader(LocaleStrings.menuStrings[53]);
            // The footer shows the choice panel's title, menuStrings[56].
            canvas.statusBar.setFooter(choicePanel.getTitle());
            canvas.mainMenu.setTitle(null);
            canvas.subtitle = null;

            // The canvas is made current before its overlays are reset and it is repainted;
            // loading is cleared only after the repaint request.
            TVMIDlet.getDisplay().setCurrent(canvas);
            canvas.resetOverlays();
            canvas.repaint();
            canvas.loading = false;
        }
    }
}
