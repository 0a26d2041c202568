/*
 * Gson body pairing a phone number with its verification code, sent under the keys mobile, vcode
 * and extra.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerificationRequest implements Serializable {
    @SerializedName("mobile")
    public String mMobile;

    @SerializedName("vcode")
    public String mCode;

    @SerializedName("extra")
    public String mExtra;
}
