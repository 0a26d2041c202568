/*
 * Serializable request body whose single int field is written by Gson under the key activity.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityRequest implements Serializable {

    private static final long serialVersionUID = 6421727115619793674L;

    @SerializedName("activity")
    public int activity;

}
