/*
 * Extends DefaultResponse with a data field holding the ChangeNameData from a name change.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class ChangeNameResponse extends DefaultResponse {
    private static final long serialVersionUID = 3713804966713025092L;
    public ChangeNameData data;
}
