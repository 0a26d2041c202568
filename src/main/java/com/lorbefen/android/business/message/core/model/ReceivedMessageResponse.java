/*
 * Adds a ReceivedMessageData payload to the DefaultResponse fields; data stays null when the reply
 * carries none.
 */
package com.lorbefen.android.business.message.core.model;

import com.lorbefen.android.network.response.DefaultResponse;

public class ReceivedMessageResponse extends DefaultResponse {
    private static final long serialVersionUID = -2306248260619225576L;

    public ReceivedMessageData data;
}
