package ru.syrenor.player.screens;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.FeedbackCommand;
import ru.syrenor.player.action.ScreenAction;
import ru.syrenor.player.action.ShowAction;
import ru.syrenor.player.items.EditField;
import ru.syrenor.player.ui.PlayerCanvas;
import ru.syrenor.player.ui.item.PagedList;
import ru.syrenor.player.util.Config;
import ru.syrenor.player.util.ImageCache;
import ru.syrenor.player.util.Strings;

/**
 * Builds the three-field setup list once and stores it as the feedback menu. Later calls reuse that
 * list, so text typed into the fields survives a return to this screen.
 */
public final class MainScreenSetup
{
    public static EditField phoneField, emailField, messageField;

    public static void show(TVMIDlet midlet)
    {
        PlayerCanvas canvas = TVMIDlet.getMainCanvas();
        canvas.animating = false;

        canvas.background = ImageCache.getInstance().getImage(0);
        canvas.menuBar.setLabel(Strings.strings[63]);

        // The static fields are assigned only inside this branch, so they stay null until the
        // first call.
        if (TVMIDlet.getFeedbackMenu() == null)
        {
            // The list gets the canvas height left over after the status bar and the menu bar.
            PagedList list = new PagedList(canvas.height - canvas.statusBar
                    .getHeight() - canvas.menuBar.getHeight(), Strings.strings[63],
                    0);

            phoneField = new EditField(Strings.strings[60], "", midlet,
                                       EditField.ACTION_SHOW_FEEDBACK,
                                       EditField.INPUT_MODE_PHONE);
            emailField = new EditField(Strings.strings[61], "", midlet,
                                        EditField.ACTION_SHOW_FEEDBACK,
                                        EditField.INPUT_MODE_EMAIL, 50);
            messageField = new EditField(Strings.strings[62], "", midlet,
                                       EditField.ACTION_SHOW_FEEDBACK,
                                       EditField.INPUT_MODE_ALPHA, 500);

            phoneField.setListener(new ScreenAction(phoneField));
            emailField.setListener(new ScreenAction(emailField));
            messageField.setListener(new ScreenAction(messageField));

            list.addItem(phoneField);
            list.addItem(emailField);
            list.addItem(messageField);
            list.show();

            TVMIDlet.setFeedbackMenu(list);
        }

        // Runs on every call, so the stored list becomes the left panel even when it was built
        // earlier.
        canvas.leftPanel = TVMIDlet.getFeedbackMenu();
        canvas.bottomPanel = null;

        canvas.statusBar.setRightLabel(Strings.strings[18]);
        canvas.rightInput = new FeedbackCommand(Config.getRightSoftKey(),
                                                midlet);

        canvas.rightPanel = null;

        canvas.statusBar.setLeftLabel(Strings.strings[4]);
        canvas.leftInput = new ShowAction(Config.getLeftSoftKey(), midlet);
        canvas.subtitle = null;

        // The canvas is made current before its menus are stopped and it is repainted.
        TVMIDlet.getDisplay().setCurrent(canvas);
        canvas.stopMenus();

        canvas.repaint();
    }
}
