/*
 * Response wrapper whose data field carries a PlayerTokenData alongside the fields inherited from
 * DefaultResponse.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class PlayerTokenResponse extends DefaultResponse {

    private static final long serialVersionUID = 9215715323661104784L;

    public PlayerTokenData data;

}
