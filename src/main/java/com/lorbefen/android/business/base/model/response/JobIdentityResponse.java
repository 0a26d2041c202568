/*
 * Extends DefaultResponse with a data field carrying the parsed JobIdentityData payload.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class JobIdentityResponse extends DefaultResponse {

    private static final long serialVersionUID = -3841896261361075698L;

    public JobIdentityData data;

}
