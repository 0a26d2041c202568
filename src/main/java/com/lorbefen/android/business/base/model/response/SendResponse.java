/*
 * Response wrapper whose data field carries a SendData payload.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class SendResponse extends DefaultResponse {

    private static final long serialVersionUID = 7329621284857815333L;

    public SendData data;
}
