/*
 * Serializable request body giving a red-dot type and a count.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClearRedDotRequest implements Serializable {

    private static final long serialVersionUID = 697472847644851246L;

    /**
     * The Java field type is sent under the key classType.
     */
    @SerializedName("classType")
    public int type;

    @SerializedName("count")
    public int count;
}
