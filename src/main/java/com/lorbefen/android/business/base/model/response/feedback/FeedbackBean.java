/*
 * Feedback questionnaire sent by the server: a status plus a list of questions, each with its own
 * list of answer options. Gson fills the annotated fields, while isAnswered and isChecked have no
 * annotation and hold client-side state: whether a question has been answered and which option is
 * selected.
 */
package com.lorbefen.android.business.base.model.response.feedback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 反馈bean
 */
public class FeedbackBean  implements Serializable {
    private static final long serialVersionUID = 2854243711309052970L;
    @SerializedName("status")
    public int status;
    @SerializedName("questionList")
    public List<FeedbackQuestion> feedbackQuestions;

    public  static class FeedbackQuestion implements Serializable{
        private static final long serialVersionUID = -5138912034161709757L;
        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        /**
         * The JSON key style is read into the field named type.
         */
        @SerializedName("style")
        public int type;
        @SerializedName("mustAnswer")
        public boolean mustAnswer;
        /**
         * Options offered for this question; the list is null if the JSON omits answerList.
         */
        @SerializedName("answerList")
        public List<FeedbackAnswer> feedbackAnswers;
        //List 列表过滤 question是否已被答问
        public boolean isAnswered;
    }

    /**
     * One selectable option of a question, identified by id and shown with its content text.
     */
    public static class FeedbackAnswer implements Serializable {
        private static final long serialVersionUID = -8810380152988667039L;
        @SerializedName("id")
        public int id;
        @SerializedName("content")
        public String content;

        //用于记录当前Answer是否被选中，只有非多选类型需要单选关系
        public boolean isChecked;
    }
}
