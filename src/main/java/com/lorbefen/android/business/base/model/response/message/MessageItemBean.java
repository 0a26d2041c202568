/*
 * Extends DefaultResponse with a data field that holds the message-center payload as
 * MessageItemData.
 */
package com.lorbefen.android.business.base.model.response.message;

import com.lorbefen.android.network.response.DefaultResponse;

public class MessageItemBean extends DefaultResponse {

    private static final long serialVersionUID = -4440762500073195200L;

    public MessageItemData data;

}
