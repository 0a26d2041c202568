/*
 * Extends DefaultResponse with a boolean data result, which stays false when the key is absent.
 */
package com.lorbefen.android.business.base.model.response.oauth;

import com.lorbefen.android.network.response.DefaultResponse;

public class AccountBindResponse extends DefaultResponse {
    private static final long serialVersionUID = -2972197474092538104L;

    public boolean data;
}
