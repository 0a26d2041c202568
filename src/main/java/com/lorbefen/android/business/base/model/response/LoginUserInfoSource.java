/*
 * Assigns each constant a fixed integer code from 0 to 2, readable through getType or the public
 * type field.
 */
package com.lorbefen.android.business.base.model.response;

public enum LoginUserInfoSource {
    SYS_GENERATE(0),
    USER_UPDATE(1),
    OAUTH_CREATE(2);

    public int type;

    LoginUserInfoSource(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
