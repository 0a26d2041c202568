/*
 * Gson body for changing the username and avatar, sent under the keys username and avatar.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangeNameRequest implements Serializable {
    @SerializedName("username")
    public String username;
    @SerializedName("avatar")
    public String avatar;
}
