/*
 * Gson serializes this attachment request with renamed keys: fileName goes out as name and
 * serverName as mediaId.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddAttachmentRequest implements Serializable {
    @SerializedName("name")
    public String fileName;
    @SerializedName("mediaId")
    public String serverName;
    @SerializedName("extra")
    public String extra;
    @SerializedName("format")
    public String format;
}
