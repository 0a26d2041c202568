/*
 * Holds the token sent under the JSON key "authToken", stored in the field mToken.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerificationData implements Serializable {

    @SerializedName(value = "authToken") public String mToken;
}
