/*
 * Extends DefaultResponse with a data field that Gson fills from a MsgCollectData object.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class MsgCollectResponse extends DefaultResponse {

    private static final long serialVersionUID = -3358618793279129201L;

    public MsgCollectData data;

}
