/*
 * Outgoing message that applies for a job; it fixes messageType to MessageType.TYPE_APPLY_JOB and
 * adds positionId.
 */
package com.lorbefen.android.business.message.core.model.send;

import com.lorbefen.android.business.message.core.MessageType;

import lombok.Builder;

public class ApplyJobSendMessage extends SendMessage {
    private static final long serialVersionUID = 3025892518100489268L;

    private long positionId;

    /**
     * The Lombok builder takes only targetUserId, offsetId and positionId, so callers cannot set
     * any other type.
     */
    @Builder
    public ApplyJobSendMessage(int targetUserId, long offsetId, long positionId) {
        super(targetUserId, MessageType.TYPE_APPLY_JOB.getType(), offsetId);
        this.positionId = positionId;
    }
}
