/*
 * A received notice that a resume did not pass; it adds only a tip string to ReceivedMessage.
 */
package com.lorbefen.android.business.message.core.model.received;

import com.google.gson.annotations.SerializedName;

public class ResumeNotPassMessage extends ReceivedMessage {
    private static final long serialVersionUID = -8599427974319967646L;

    @SerializedName("tip")
    public String tip;
}
