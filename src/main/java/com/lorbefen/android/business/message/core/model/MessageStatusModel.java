/*
 * Pairs one message id with its status as a raw int, whereas ReceivedMessage keeps its status as a
 * MessageStatus.
 */
package com.lorbefen.android.business.message.core.model;

import java.io.Serializable;

public class MessageStatusModel implements Serializable {
    private static final long serialVersionUID = -544633969717885405L;

    public long messageId;
    public int status;
}
