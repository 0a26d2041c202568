package com.lorbefen.android.business.base.model.response.media;

public enum MediaType {
    VIDEO("VIDEO"),
    IMAGE("IMAGE"),
    FILE("FILE");

    private final String type;

    MediaType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
