/*
 * Extends DefaultResponse with a data field that holds the system-notice payload as
 * MessageSystemData.
 */
package com.lorbefen.android.business.base.model.response.message;

import com.lorbefen.android.network.response.DefaultResponse;

public class MessageSystemBean extends DefaultResponse {
    private static final long serialVersionUID = -4145617699959238905L;

    public MessageSystemData data;
}
