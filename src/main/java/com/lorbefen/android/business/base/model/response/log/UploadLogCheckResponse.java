/*
 * Response type that adds an UploadLogCheckData payload to DefaultResponse through its data field.
 */
package com.lorbefen.android.business.base.model.response.log;

import com.lorbefen.android.network.response.DefaultResponse;

public class UploadLogCheckResponse extends DefaultResponse {
    private static final long serialVersionUID = 3713804966713025092L;
    public UploadLogCheckData data;
}
