/*
 * Adds a JobDetailsData payload to the DefaultResponse fields; data stays null when the reply
 * carries none.
 */
package com.lorbefen.android.business.message.core.model;

import com.lorbefen.android.network.response.DefaultResponse;

public class JobDetailsResponse extends DefaultResponse {
    private static final long serialVersionUID = 3816893693434697977L;

    public JobDetailsData data;
}
