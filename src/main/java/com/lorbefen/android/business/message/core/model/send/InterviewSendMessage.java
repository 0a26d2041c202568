/*
 * Outgoing interview message carrying an interviewId; the caller supplies messageType, and
 * targetUserId lands in receiverUserId.
 */
package com.lorbefen.android.business.message.core.model.send;

import lombok.Builder;

public class InterviewSendMessage extends SendMessage {
    private static final long serialVersionUID = -2462064302363225455L;

    private int interviewId;

    @Builder
    public InterviewSendMessage(int targetUserId, int messageType, long offsetId, int interviewId) {
        super(targetUserId, messageType, offsetId);
        this.interviewId = interviewId;
    }
}
