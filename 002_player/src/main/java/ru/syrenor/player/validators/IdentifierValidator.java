/*
 * Accepts null, blank text, or text made only of ASCII letters, digits, '-', '_' and '.'; when it
 * rejects, it shows its message in the main canvas help banner.
 */
package ru.syrenor.player.validators;

import ru.syrenor.player.TVMIDlet;
import ru.syrenor.player.util.Strings;

public final class IdentifierValidator extends ValueValidator
{
    public IdentifierValidator(String message)
    {
        super(message);
    }

    public final boolean isValid(String value)
    {
        boolean isValid = true;

        // Blankness is tested after trim, but the characters are checked untrimmed: "user.name-1"
        // passes, while " ab" fails on its leading space.
        if (value == null || value.trim().length() == 0)
            isValid = true;
        else
        {
            for (int i = 0; i < value.length(); i++)
            {
                char c = value.charAt(i);
                if ((c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c
                        > 'z') && (c != '-' && c != '_' && c != '.'))
                {
                    isValid = false;
                    break;
                }
            }
        }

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
