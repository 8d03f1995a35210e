/*
 * Implements a labelled one-line text input drawn on a canvas, whose real editing happens in a
 * native TextBox that the constructor creates with a constraint chosen by the input mode. paint
 * draws the label, a bordered box and a fitted copy of the TextBox contents, with different colors
 * once setSelected has marked the field focused. When the TextBox's Ok command fires,
 * commandAction runs any validators given to setValidators against the text and then shows the
 * screen picked by the action kind. The height from getHeight leaves out gapAbove, which paint
 * adds as an extra downward shift.
 */
package ru.syrenor.player.items;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.action.Action;
import ru.syrenor.player.screens.MainScreenSetup;
import ru.syrenor.player.screens.ServerSettingsScreen;
import ru.syrenor.player.screens.SettingsScreen;
import ru.syrenor.player.ui.ListOwner;
import ru.syrenor.player.ui.Playable;
import ru.syrenor.player.util.TextUtils;
import ru.syrenor.player.validators.ValueValidator;

public final class EditField extends IndexedItem implements CommandListener,
        Playable, ListOwner
{
    /**
     * Action kinds decide which screen commandAction shows after Ok; any other value, such as the
     * -1 default, makes Ok do nothing.
     */
    public final static int ACTION_SHOW_LOGIN = 0,
            ACTION_SHOW_REGISTRATION = 1, ACTION_SHOW_FEEDBACK = 2;

    /**
     * Input modes map to TextField constraints in the constructor and decide in paint whether the
     * text goes through truncatePassword or truncateText.
     */
    public final static int INPUT_MODE_PASSWORD = 0, INPUT_MODE_ALPHA = 1,
            INPUT_MODE_EMAIL = 2, INPUT_MODE_PHONE = 3;

    private int labelColor = 0xFFFFFF, // Label text color
            focusedLabelColor = 0xFF9900, // Focused label text color
            backColor = 0x000000, // Background color
            borderColor = 0xFF9900, // Border color
            fieldColor = 0xFFFFFF, // Text input field color
            focusedFieldColor = 0xFFFFFF, // Focused text input field color
            shadowColor = 0x000000, // Shadow color
            textColor = 0xFF9900; // Text color

    /**
     * gapAbove shifts the drawing down in paint but is not counted in getHeight; spaceAfter is
     * counted in the height but not used by paint; innerPadding is the gap between the inner box
     * edge and the text.
     */
    private int gapAbove, spaceAfter = 3, innerPadding = 2;

    private static Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                                 Font.STYLE_PLAIN,
                                                 Font.SIZE_SMALL);
    private static Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                                                Font.SIZE_SMALL);
    private static int topPadding = 3, bottomPadding = 3;
    private int actionKind = -1, inputMode = INPUT_MODE_ALPHA;
    private TextBox textBox;
    private boolean focused;
    private TVMIDlet midlet;
    private Command okCommand;
    private Action listener;
    private ValueValidator[] validators = null;

    /**
     * Returns true for any direction; under OptionList's convention true means the edge is
     * reached, so a move always leaves this single-row field.
     */
    public final boolean canMove(int direction)
    {
        return true;
    }

    /**
     * Defaults to any-text input and, through the next constructor, a 20 character limit.
     */
    public EditField(String label, String text, TVMIDlet midlet, int
            actionKind)
    {
        this(label, text, midlet, actionKind, INPUT_MODE_ALPHA);
    }

    public EditField(String label, String text, TVMIDlet midlet, int
            actionKind, int inputMode)
    {
        this(label, text, midlet, actionKind, inputMode, 20);
    }

    /**
     * The TextBox limits input to length characters and starts with text as its content; the Ok
     * command is attached here so that commandAction receives it.
     */
    public EditField(String label, String text, TVMIDlet midlet, int
            actionKind, int inputMode, int length)
    {
        super(label);
        this.midlet = midlet;

        okCommand = new Command("Ok", Command.OK, 1);

        // Only these four input modes create a TextBox, and the command setup below uses it, so
        // inputMode must be one of them.
        switch (inputMode)
        {
            case INPUT_MODE_PASSWORD:
                textBox = new TextBox(label, text, length, TextField.PASSWORD);
                break;
            case INPUT_MODE_ALPHA:
                textBox = new TextBox(label, text, length, TextField.ANY);
                break;
            case INPUT_MODE_EMAIL:
                textBox = new TextBox(label, text, length, TextField.EMAILADDR);
                break;
            case INPUT_MODE_PHONE:
                textBox = new TextBox(label, text, length, TextField.PHONENUMBER);
                break;
        }

        textBox.addCommand(okCommand);
        textBox.setCommandListener(this);
        this.actionKind = actionKind;
        this.inputMode = inputMode;
    }

    /**
     * Worked layout with a 14 px font: the label sits at offsetY + 3 + gapAbove, the box starts 14
     * + 3 px lower and is 20 px tall, its inner fill starts one pixel inside, and the text starts
     * innerPadding = 2 px below that.
     */
    public final void paint(Graphics graphics, int offsetX, int offsetY)
    {
        // Content is indented 10 px; the box starts one pixel left of the label and is 18 px
        // narrower than the clip.
        offsetX += 10;
        offsetY += topPadding + gapAbove;

        int fieldOffsetX = offsetX - 1, fieldOffsetY = offsetY +
                getMaxFontHeight() + bottomPadding, fieldWidth = graphics
                        .getClipWidth() - 18, fieldHeight = getFieldHeight();
        int innerOffsetX = offsetX, innerOffsetY = fieldOffsetY + 1,
                innerWidth = fieldWidth - 2, innerHeight = fieldHeight - 2;
        int textOffsetX = offsetX + 2, textOffsetY = innerOffsetY + innerPadding;

        // First we check if this item is focused and then paint it differently,
        // with border color
        if (focused)
        {
            // Focused drawing fills the outer box in borderColor and draws the text in textColor;
            // the unfocused path below fills it in backColor and always draws the text in black.
            graphics.setFont(plainFont);
            graphics.setColor(focusedLabelColor);
            graphics.drawString(label, offsetX, offsetY, Graphics.LEFT |
                    Graphics.TOP);

            graphics.setColor(borderColor);
            graphics.fillRect(fieldOffsetX, fieldOffsetY, fieldWidth, fieldHeight);

            graphics.setColor(focusedFieldColor);
            graphics.setStrokeStyle(Graphics.SOLID);
            graphics.fillRect(innerOffsetX, innerOffsetY, innerWidth, innerHeight);

            graphics.setColor(textColor);

            String displayString = null;

            switch (inputMode)
            {
                case INPUT_MODE_PASSWORD:
                    // The text is limited to innerWidth - 1 pixels in the current font, which was
                    // set to plainFont above.
                    displayString = TextUtils.truncatePassword(graphics.getFont(),
                                                               innerWidth - 1, textBox.getString());
                    break;
                default:
                    displayString = TextUtils.truncateText(graphics.getFont(),
                                                           innerWidth - 1, textBox.getString());
                    break;
            }

            graphics.drawString(displayString, textOffsetX, textOffsetY,
                                Graphics.LEFT | Graphics.TOP);

            return;
        }

        graphics.setFont(plainFont);
        graphics.setColor(labelColor);
        graphics.drawString(label, offsetX, offsetY, Graphics.LEFT |
                Graphics.TOP);

        graphics.setColor(backColor);
        graphics.fillRect(fieldOffsetX, fieldOffsetY, fieldWidth, fieldHeight);

        graphics.setColor(fieldColor);
        graphics.setStrokeStyle(Graphics.SOLID);
        graphics.fillRect(innerOffsetX, innerOffsetY, innerWidth, innerHeight);

        graphics.setColor(0x000000);

        String displayString = null;

        switch (inputMode)
        {
            case INPUT_MODE_PASSWORD:
                displayString = TextUtils.truncatePassword(graphics.getFont(),
                                                           innerWidth - 1, textBox.getString());
                break;
            default:
                displayString = TextUtils.truncateText(graphics.getFont(),
                                                           innerWidth - 1, textBox.getString());
                break;
        }

        graphics.drawString(displayString, textOffsetX, textOffsetY,
                            Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Only the Ok command is handled. Validation runs before the screen switch; a failed check
     * empties the TextBox, but the screen named by actionKind is still shown.
     */
    public final void commandAction(Command command, Displayable
            displayable)
    {
        if (command == okCommand)
        {
            switch (actionKind)
            {
                case ACTION_SHOW_LOGIN:
                    runValidators();
                    ServerSettingsScreen.showLogin(TVMIDlet.getLoginData(), midlet);
                    break;
                case ACTION_SHOW_REGISTRATION:
                    runValidators();
                    SettingsScreen.showRegistration(midlet);
                    break;
                case ACTION_SHOW_FEEDBACK:
                    runValidators();
                    MainScreenSetup.show(midlet);
                    break;
            }
        }
    }

    /**
     * Stops at the first validator that rejects the text and clears the TextBox; a null or empty
     * array leaves the text as it is. The validators in this package also put their message in the
     * help banner when they reject.
     */
    private void runValidators()
    {
        if (validators != null && validators.length > 0)
            for (int i = 0; i < validators.length; ++i)
            {
                if (!validators[i].isValid(textBox.getString()))
                {
                    textBox.setString("");
                    break;
                }
            }
    }

    public final void setSelected(boolean focused)
    {
        this.focused = focused;
    }

    /**
     * Label row height: the taller of the plain and bold small fonts.
     */
    private static int getMaxFontHeight()
    {
        int maxHeight = 0;

        if (plainFont.getHeight() > boldFont.getHeight())
            maxHeight = plainFont.getHeight();
        else
            maxHeight = boldFont.getHeight();

        return maxHeight;
    }

    /**
     * Box height is the taller font plus innerPadding above and below plus a one pixel border on
     * each side: 14 + 2 * 2 + 2 = 20 for a 14 px font.
     */
    private int getFieldHeight()
    {
        int maxHeight = 0;

        if (plainFont.getHeight() > boldFont.getHeight())
            maxHeight = plainFont.getHeight() + (innerPadding << 1) + 2;
        else
            maxHeight = boldFont.getHeight() + (innerPadding << 1) + 2;

        return maxHeight;
    }

    /**
     * With a 14 px font: 14 + 20 + 3 + 3 + 3 = 43 px; gapAbove is added by paint, not here.
     */
    public final int getHeight()
    {
        return getMaxFontHeight() + getFieldHeight() + bottomPadding +
                spaceAfter + topPadding;
    }

    public final String getText()
    {
        return textBox.getString();
    }

    /**
     * Returns the Action stored by setListener; nothing in this class calls it.
     */
    public final Action getAction()
    {
        return listener;
    }

    public final void setListener(Action listener)
    {
        this.listener = listener;
    }

    public final TextBox getTextBox()
    {
        return textBox;
    }

    public final int getGapAbove()
    {
        return gapAbove;
    }

    public final void setGapAbove(int gapAbove)
    {
        this.gapAbove = gapAbove;
    }

    /**
     * The array is stored as given; runValidators reads it again on each Ok.
     */
    public final void setValidators(ValueValidator[] validators)
    {
        this.validators = validators;
    }
}
