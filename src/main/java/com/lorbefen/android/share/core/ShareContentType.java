/*
 * Numeric content kinds matched against ShareInfo.type to choose transaction prefixes and WeChat
 * media tag names.
 */
package com.lorbefen.android.share.core;

public enum ShareContentType {

    TYPE_TEXT(1), TYPE_PICTURE(2), TYPE_VIDEO(3), TYPE_WEB(4);

    public final int type;

    ShareContentType(int info) {
        this.type = info;
    }

    public int getType() {
        return type;
    }
}
