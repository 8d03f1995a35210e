/*
 * Rejects null or text whose trimmed length is below minLength, and on rejection shows its message
 * in the help banner.
 */
package ru.syrenor.player.validators;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.util.Strings;

public final class MinLengthValidator extends ValueValidator
{
    private int minLength;

    public MinLengthValidator(String message, int minLength)
    {
        super(message);
        this.minLength = minLength;
    }

    public final boolean isValid(String value)
    {
        boolean isValid = true;

        // Trimming comes first: with minLength 3, "  ab " trims to "ab" and fails.
        if (value == null || value.trim().length() < minLength)
            isValid = false;

        if (!isValid)
        {
            TVMIDlet.getMainCanvas().animating = false;
            TVMIDlet.getMainCanvas().helpBanner.setLabel(
                    Strings.strings[50]);
            TVMIDlet.getMainCanvas().helpBanner.setText(this.message);
            TVMIDlet.getMainCanvas().helpBanner.setVisible(true);
            TVMIDlet.getMainCanvas().repaint();
        }

        return isValid;
    }
}
