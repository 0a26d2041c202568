/*
 * Serializable request body carrying one on/off flag, written under the key on.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GuideSwitchRequest implements Serializable {

    private static final long serialVersionUID = -1302801213755335346L;

    @SerializedName("on")
    public boolean on;

}
