/*
 * Response wrapper whose data field holds the MyProfileData, with the status fields inherited from
 * DefaultResponse.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class MyProfileResponse extends DefaultResponse {

    private static final long serialVersionUID = 5895408033077478582L;

    public MyProfileData data;

}
