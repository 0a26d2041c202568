/*
 * Serializable request body wrapping a list of JobIdentity entries, sent under the key list; the
 * element type comes from the response model package.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.JobIdentity;

import java.io.Serializable;
import java.util.List;

public class SaveResumeRecordRequest implements Serializable {

    private static final long serialVersionUID = -3507994405623711224L;

    @SerializedName("list")
    public List<JobIdentity> list;
}
