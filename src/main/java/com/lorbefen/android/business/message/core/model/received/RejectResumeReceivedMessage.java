/*
 * A received rejection of a resume; its only addition to ReceivedMessage is a tip string.
 */
package com.lorbefen.android.business.message.core.model.received;

public class RejectResumeReceivedMessage extends ReceivedMessage {
    private static final long serialVersionUID = -4042385445336064146L;

    public String tip;
}
