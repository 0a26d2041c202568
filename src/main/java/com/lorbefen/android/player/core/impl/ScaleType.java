/*
 * Lists the three scaling modes, each paired with an int value from 0 to 2.
 */
package com.lorbefen.android.player.core.impl;

public enum ScaleType {
    SCALE_ASPECT_FIT(0),
    SCALE_ASPECT_FILL(1),
    SCALE_TO_FILL(2);

    public int value;

    ScaleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
