/*
 * Outgoing request for a resume; it adds no field beyond SendMessage, so its builder sets only the
 * receiver, type and offset.
 */
package com.lorbefen.android.business.message.core.model.send;

import lombok.Builder;

public class RequireResumeSendMessage extends SendMessage {
    private static final long serialVersionUID = 756511367051364390L;

    @Builder
    public RequireResumeSendMessage(int targetUserId, int messageType, long offsetId) {
        super(targetUserId, messageType, offsetId);
    }
}
