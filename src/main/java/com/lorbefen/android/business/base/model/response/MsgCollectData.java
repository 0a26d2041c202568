/*
 * Serializable Gson model with a single need flag read from the JSON key need; an absent key
 * leaves it false.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MsgCollectData implements Serializable {
    private static final long serialVersionUID = 8812141022254288625L;

    @SerializedName("need")
    public boolean need;
}
