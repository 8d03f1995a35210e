/*
 * Declares no members, so it holds no state and has no behaviour.
 */
package ru.syrenor.player.util;

public final class ResourceLoader {

}
