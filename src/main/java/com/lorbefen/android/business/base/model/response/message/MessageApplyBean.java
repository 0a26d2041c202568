/*
 * Extends DefaultResponse with a data field that holds the apply-notice payload as
 * MessageApplyData.
 */
package com.lorbefen.android.business.base.model.response.message;

import com.lorbefen.android.network.response.DefaultResponse;

public class MessageApplyBean extends DefaultResponse {
    private static final long serialVersionUID = 7329027021485719526L;

    public MessageApplyData data;
}
