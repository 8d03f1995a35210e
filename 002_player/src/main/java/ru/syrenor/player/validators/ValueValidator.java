/*
 * message is package-visible, so validators here can display it when they reject a value.
 */
package ru.syrenor.player.validators;

public abstract class ValueValidator
{
    String message;

    public abstract boolean isValid(String value);


    public ValueValidator(String message)
    {
        this.message = message;
    }
}
