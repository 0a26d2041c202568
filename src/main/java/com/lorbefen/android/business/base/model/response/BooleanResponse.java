/*
 * Response whose data payload is a single boolean, false unless set.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class BooleanResponse extends DefaultResponse {
    public boolean data;
}
