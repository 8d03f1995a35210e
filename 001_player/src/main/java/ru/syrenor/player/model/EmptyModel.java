/*
 * Declares no fields or methods, so instances carry no state.
 */
package ru.syrenor.player.model;

public final class EmptyModel {
}
