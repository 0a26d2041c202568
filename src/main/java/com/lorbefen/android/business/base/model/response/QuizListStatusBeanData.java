package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizListStatusBeanData implements Serializable {
    private static final long serialVersionUID = -2110759397503889181L;
    @SerializedName("videoStatus")
    public boolean videoStatus;
    @SerializedName("codeAnalysisStatus")
    public boolean whiteBoardStatus;
    @SerializedName("codingStatus")
    public boolean codingStatus; //true- 已提交过编程测验，false- 未提交过编程测验
    @SerializedName("fiveStatus")
    public boolean characterStatus;
    @SerializedName("twelveStatus")
    public boolean personalityStatus;
    @SerializedName("canAnswer")
    public boolean canAnswer; //是否可以作答
}
