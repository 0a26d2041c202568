/*
 * Outgoing message that shares a job; its type is fixed to MessageType.TYPE_SEND_JOB.
 */
package com.lorbefen.android.business.message.core.model.send;

import com.lorbefen.android.business.message.core.MessageType;

import lombok.Builder;

public class SendJobMessage extends SendMessage {
    private static final long serialVersionUID = 3647175284241504539L;

    private final long positionId;

    /**
     * The builder's jobId parameter is stored in the final positionId field, the same name
     * ApplyJobSendMessage uses.
     */
    @Builder
    public SendJobMessage(int targetUserId, long offsetId, long jobId) {
        super(targetUserId, MessageType.TYPE_SEND_JOB.getType(), offsetId);
        this.positionId = jobId;
    }
}
