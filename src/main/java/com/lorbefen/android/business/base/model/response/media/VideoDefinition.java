/*
 * Names video definition levels by string. K2 and K4 carry 2K and 4K because a Java name cannot
 * start with a digit.
 */
package com.lorbefen.android.business.base.model.response.media;

public enum VideoDefinition {
    FD("FD"),
    LD("LD"),
    SD("SD"),
    HD("HD"),
    OD("OD"),
    K2("2K"),
    K4("4K"),
    AUTO("AUTO");

    private final String value;

    VideoDefinition(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
