/*
 * Payload holding one string read from the "extra" key; its content is not parsed here.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendData implements Serializable {

    @SerializedName(value = "extra") public String extra;
}
