/*
 * Outgoing message with free text in content; messageType and offsetId come from the caller and
 * pass straight to SendMessage.
 */
package com.lorbefen.android.business.message.core.model.send;

import lombok.Builder;

public class NormalSendMessage extends SendMessage {
    private static final long serialVersionUID = -6560566557046099398L;

    private String content;

    /**
     * Lombok builds a builder from these four parameters, and any one left unset takes its Java
     * default.
     */
    @Builder
    public NormalSendMessage(int targetUserId, int messageType, long offsetId, String content) {
        super(targetUserId, messageType, offsetId);
        this.content = content;
    }
}
