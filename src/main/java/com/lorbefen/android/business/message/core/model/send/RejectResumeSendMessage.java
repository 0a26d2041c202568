/*
 * Outgoing resume rejection that names the card it answers through cardMessageId, a String, while
 * ReceivedMessage ids are long.
 */
package com.lorbefen.android.business.message.core.model.send;

import lombok.Builder;

public class RejectResumeSendMessage extends SendMessage {
    private static final long serialVersionUID = 4611507738583002484L;

    private String cardMessageId;

    @Builder
    public RejectResumeSendMessage(int targetUserId, int messageType, long offsetId, String cardMessageId) {
        super(targetUserId, messageType, offsetId);
        this.cardMessageId = cardMessageId;
    }
}
