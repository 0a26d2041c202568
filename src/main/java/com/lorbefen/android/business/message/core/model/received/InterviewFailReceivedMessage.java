/*
 * A received message for a failed interview; it adds only a tip string to the fields of
 * ReceivedMessage.
 */
package com.lorbefen.android.business.message.core.model.received;

import com.google.gson.annotations.SerializedName;

public class InterviewFailReceivedMessage extends ReceivedMessage {
    private static final long serialVersionUID = 7977020431811664667L;

    @SerializedName("tip")
    public String tip;
}
