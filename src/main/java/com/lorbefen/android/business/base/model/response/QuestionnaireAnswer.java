/*
 * Serializable Gson model of a questionnaire result with a title, a status and a reportUrl, plus
 * nested IntDef annotations that name the integer codes that its fields and callers use.
 */
package com.lorbefen.android.business.base.model.response;

import androidx.annotation.IntDef;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionnaireAnswer implements Serializable {

    private static final long serialVersionUID = 7739255786846915509L;

    @SerializedName("title")
    public String title;

    @SerializedName("status")
    public int status;

    @SerializedName("reportUrl")
    public String reportUrl;

    /**
     * Unlike the other fields this has no SerializedName, and a value of 0 matches no
     * QuestionnaireType constant.
     */
    public int type;

    @IntDef(value = {
            QuestionnaireType.PERSONALITY,
            QuestionnaireType.CHARACTER
    })
    public @interface QuestionnaireType {
        int PERSONALITY = 1;
        int CHARACTER = 2;
    }

    @IntDef(value = {
            QuestionnaireCommitStatus.UN_COMMIT,
            QuestionnaireCommitStatus.COMMITTED,
    })
    public @interface QuestionnaireCommitStatus {

        int UN_COMMIT = 0;
        int COMMITTED = 1;


    }

    @IntDef(value = {
            QuestionnaireStatus.NOT_GENERATED,
            QuestionnaireStatus.GENERATED

    })
    public @interface QuestionnaireStatus {
        int NOT_GENERATED = 0;
        int GENERATED = 1;
    }

    @IntDef(value = {
            QuestionnaireWebType.WEB_PERSONALITY,
            QuestionnaireWebType.WEB_CHARACTER
    })
    public @interface QuestionnaireWebType {
        // WEB_PERSONALITY and WEB_CHARACTER use 5 and 6, not the 1 and 2 of QuestionnaireType, so
        // converting between the two sets needs an explicit mapping.
        int WEB_PERSONALITY = 5;
        int WEB_CHARACTER = 6;
    }
}
