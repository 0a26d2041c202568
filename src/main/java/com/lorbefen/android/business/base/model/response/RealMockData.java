/*
 * Gson-mapped payload carrying an interview id and two existence flags.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RealMockData implements Serializable {
    private static final long serialVersionUID = -1884509389015740270L;

    @SerializedName("interviewId")
    public Integer interviewId;
    @SerializedName("existCv")
    public boolean existCv;
    @SerializedName("existMockRealFinish")
    public boolean existMockRealFinish;

}
