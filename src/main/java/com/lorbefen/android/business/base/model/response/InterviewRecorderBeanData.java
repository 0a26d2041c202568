/*
 * Gson model of an interview record: status logs come from "statusLogs" and recorded answers from
 * "answers", while the choice-question answers and the two questionnaire answers are mapped by
 * field name.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.interview.question.ChoiceQuestionBean;

import java.util.List;

public class InterviewRecorderBeanData {


    @SerializedName(value = "statusLogs") public List<Logs> mLogList;

    @SerializedName(value = "answers") public List<InterviewQuestionBean.InterviewQuestionData.Answer> answerList;

    public List<ChoiceQuestionBean> choiceQuestionAnswer;

    public QuestionnaireAnswer personalityAnswer;

    public QuestionnaireAnswer characterAnswer;

    /**
     * Reports only the sizes of the two lists, with a null list counting as 0 and no separator
     * between the two entries; for example, three logs and two answers give
     * InterviewRecorderBean{mLogList=3answerList=2}.
     */
    @Override public String toString() {
        return "InterviewRecorderBean{" +
                "mLogList=" + (mLogList != null ? mLogList.size() : 0) +
                "answerList=" + (answerList != null ? answerList.size() : 0) +
                '}';
    }

    /**
     * One entry of the status log, with two boolean flags and text fields filled by field name.
     */
    public class Logs {
        public boolean finished;
        public boolean highlight;
        public String statusName;
        public String statusDesc;
        public String statusDescDetail;
        public String statusTime;
    }

}
