/*
 * Response wrapper whose data field carries a VerifyTokenData with the auth token.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class VerifyTokenResponse extends DefaultResponse {

    private static final long serialVersionUID = 1586909890666976835L;
    public VerifyTokenData data;
}
