/*
 * Pairs an error type with its message; both fields start null.
 */
package ru.syrenor.player.data;

public final class ErrorInfo {

    public String type;

    public String message;

}
