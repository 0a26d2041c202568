/*
 * Adds a MessageStatusData payload to the DefaultResponse fields; data stays null when the reply
 * carries none.
 */
package com.lorbefen.android.business.message.core.model;

import com.lorbefen.android.network.response.DefaultResponse;

public class MessageStatusResponse extends DefaultResponse {
    private static final long serialVersionUID = 3199215701297175178L;

    public MessageStatusData data;
}
