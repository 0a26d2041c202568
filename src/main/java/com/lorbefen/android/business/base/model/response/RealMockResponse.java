/*
 * Adds a public RealMockData payload field, data, to the shared DefaultResponse envelope.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class RealMockResponse extends DefaultResponse {
    private static final long serialVersionUID = -8862368310351023905L;

    public RealMockData data;
}
