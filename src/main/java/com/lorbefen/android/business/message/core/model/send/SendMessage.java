/*
 * Abstract base of every outgoing message: subclasses pass the receiver, type and offsetId up
 * through this constructor and add their own payload fields.
 */
package com.lorbefen.android.business.message.core.model.send;

import java.io.Serializable;

public abstract class SendMessage implements Serializable {
    private static final long serialVersionUID = -7494348610018688988L;

    public int receiverUserId;
    public int messageType;
    public long offsetId;

    /**
     * With no no-arg constructor declared, each subclass must call this one.
     */
    public SendMessage(int receiverUserId, int messageType, long offsetId) {
        this.receiverUserId = receiverUserId;
        this.messageType = messageType;
        this.offsetId = offsetId;
    }
}
