/*
 * Empty abstract base for config entry types; it declares no members.
 */
package com.lorbefen.android.config.read.entry;

public abstract class AbstractEntry {
}
