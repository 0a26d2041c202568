/*
 * Response wrapper whose data field holds the ResumeListData with both resume lists.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class ResumeListResponse extends DefaultResponse {

    private static final long serialVersionUID = 5148126226936449036L;

    public ResumeListData data;
}
