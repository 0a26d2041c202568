/*
 * Names audio quality levels. getValue returns each constant's string, which here is the same as
 * its name.
 */
package com.lorbefen.android.business.base.model.response.media;

public enum AudioDefinition {
    SQ("SQ"),
    HQ("HQ"),
    AUTO("AUTO");

    private final String value;

    AudioDefinition(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
