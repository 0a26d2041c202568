/*
 * Serializable Gson payload holding a hasCv flag, a name and a list of JobIdentity entries; the
 * list stays null when the JSON has no list key.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JobIdentityData implements Serializable {
    private static final long serialVersionUID = -2217796973399151458L;

    @SerializedName("hasCv")
    public boolean hasCv;
    @SerializedName("name")
    public String name;
    @SerializedName("list")
    public List<JobIdentity> list;

}
