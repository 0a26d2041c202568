/*
 * Outgoing interview-cancel message carrying an interviewId; unlike ApplyJobSendMessage, the
 * caller supplies messageType.
 */
package com.lorbefen.android.business.message.core.model.send;

import lombok.Builder;

public class InterviewCancelSendMessage extends SendMessage {
    private static final long serialVersionUID = -7012533811724462715L;

    private int interviewId;

    /**
     * targetUserId is stored as receiverUserId in SendMessage.
     */
    @Builder
    public InterviewCancelSendMessage(int targetUserId, int messageType, long offsetId, int interviewId) {
        super(targetUserId, messageType, offsetId);
        this.interviewId = interviewId;
    }
}
