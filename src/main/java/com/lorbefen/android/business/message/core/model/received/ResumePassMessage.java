/*
 * A received notice that a resume passed; it adds only a tip string to ReceivedMessage.
 */
package com.lorbefen.android.business.message.core.model.received;

import com.google.gson.annotations.SerializedName;

public class ResumePassMessage extends ReceivedMessage {
    private static final long serialVersionUID = -5721180056025899782L;

    @SerializedName("tip")
    public String tip;
}
