/*
 * A received message for a passed interview; it adds only a tip string to the fields of
 * ReceivedMessage.
 */
package com.lorbefen.android.business.message.core.model.received;

import com.google.gson.annotations.SerializedName;

public class InterviewPassReceivedMessage extends ReceivedMessage {
    private static final long serialVersionUID = 448468050475545514L;

    @SerializedName("tip")
    public String tip;
}
