/*
 * Response wrapper whose data field carries a VerificationData with the auth token.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class VerificationResponse extends DefaultResponse {

    private static final long serialVersionUID = 2910442626420338069L;

    public VerificationData data;

}
