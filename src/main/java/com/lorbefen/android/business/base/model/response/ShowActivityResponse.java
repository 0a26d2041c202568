/*
 * DefaultResponse subclass that wraps the ShowActivityData payload in its data field, which is
 * null when absent.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class ShowActivityResponse extends DefaultResponse {
    private static final long serialVersionUID = -3795862253870861299L;

    public ShowActivityData data;
}
