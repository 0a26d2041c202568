/*
 * Serializable Gson model of per-category quiz status codes plus a canAnswer flag.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizListStatusBeanData implements Serializable {
    private static final long serialVersionUID = -2110759397503889181L;
    @SerializedName("videoStatus")
    public int videoStatus;
    /**
     * The field name differs from its JSON key: whiteBoardStatus reads codeAnalysisStatus, and
     * further down characterStatus reads fiveStatus and personalityStatus reads twelveStatus.
     */
    @SerializedName("codeAnalysisStatus")
    public int whiteBoardStatus;
    @SerializedName("codingStatus")
    public int codingStatus; //0- 未提交，1- 已提交，2- 已放弃
    @SerializedName("fiveStatus")
    public int characterStatus;
    @SerializedName("twelveStatus")
    public int personalityStatus;
    @SerializedName("choiceStatus")
    public int choiceStatus;
    @SerializedName("canAnswer")
    public boolean canAnswer; //是否可以作答
}
