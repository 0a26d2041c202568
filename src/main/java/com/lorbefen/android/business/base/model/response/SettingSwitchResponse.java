/*
 * Response type whose data field carries the notification and recommendation switch settings.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class SettingSwitchResponse extends DefaultResponse {
    private static final long serialVersionUID = 296355882511290317L;

    public SettingSwitchData data;
}
