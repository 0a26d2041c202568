/*
 * Gson model that splits a resume listing into "cvs" and "attachments", both of them lists of
 * ResumeBeanData entries.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResumeListData implements Serializable {

    @SerializedName(value = "cvs") public List<ResumeBeanData> resumeModels;

    @SerializedName(value = "attachments") public List<ResumeBeanData> attachmentModels;
}
