/*
 * Concrete entry type that adds nothing to AbstractEntry's empty body.
 */
package com.lorbefen.android.config.read.entry;

public class NormalEntry extends AbstractEntry {
}
