/*
 * Gson body carrying a login token; the fixed serialVersionUID keeps Java serialization compatible
 * when the class changes.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyTokenRequest implements Serializable {
    private static final long serialVersionUID = 6643596054303897125L;
    @SerializedName("loginToken")
    public String loginToken;
}
