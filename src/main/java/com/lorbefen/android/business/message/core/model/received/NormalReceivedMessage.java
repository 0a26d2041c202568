/*
 * Holds a received message whose content is one text string.
 */
package com.lorbefen.android.business.message.core.model.received;

public class NormalReceivedMessage extends ReceivedMessage {
    private static final long serialVersionUID = 6211812634878896910L;

    public String text;
}
