/*
 * Extends DefaultResponse with a data field that holds the OAuth login payload as OAuthLoginData.
 */
package com.lorbefen.android.business.base.model.response.oauth;

import com.lorbefen.android.network.response.DefaultResponse;

public class OAuthLoginResponse extends DefaultResponse {
    private static final long serialVersionUID = -8154326115499753052L;

    public OAuthLoginData data;
}
