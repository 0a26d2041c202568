/*
 * Gson body carrying a phone number, sent under the JSON key mobile.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendMessageRequest implements Serializable {
    @SerializedName("mobile")
    public String mPhoneNumber;
}
