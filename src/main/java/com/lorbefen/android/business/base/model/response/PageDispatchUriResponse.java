/*
 * Extends DefaultResponse with a data field that holds a plain string rather than a nested object.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class PageDispatchUriResponse extends DefaultResponse {
    private static final long serialVersionUID = 1982270683502555321L;

    public String data;
}
