/*
 * Serializable holder for the profile fields username, mobile, avatar and id, plus the
 * avatarSource and nicknameSource ints, which this class does not interpret.
 */
package com.lorbefen.android.business.base.model.response;

import java.io.Serializable;

public class MyProfileData implements Serializable {

    private static final long serialVersionUID = -3960500552555488043L;


    public String  username;
    public String  mobile;
    public String  avatar;
    public String  id;
    public int     avatarSource;
    public int     nicknameSource;

}
