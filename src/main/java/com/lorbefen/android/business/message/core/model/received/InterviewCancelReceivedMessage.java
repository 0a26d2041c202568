/*
 * A received message for a cancelled interview; it adds only a tip string to the fields of
 * ReceivedMessage.
 */
package com.lorbefen.android.business.message.core.model.received;

import com.google.gson.annotations.SerializedName;

public class InterviewCancelReceivedMessage extends ReceivedMessage {
    private static final long serialVersionUID = 845644335415169210L;

    @SerializedName("tip")
    public String tip;
}
