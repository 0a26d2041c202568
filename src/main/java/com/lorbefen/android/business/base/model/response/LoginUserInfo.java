/*
 * Serializable Gson model of the logged-in user; every field except mobile binds by its field
 * name, while mobile reads the plainMobile key.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginUserInfo implements Serializable {

    private static final long serialVersionUID = -8546396842249793038L;

    public String bizType;
    public long id;
    public String avatar;
    public int avatarSource;
    public String nickname;
    public int nicknameSource;
    @SerializedName("plainMobile")
    public String mobile;
}
