/*
 * Pairs a success flag with a list of Query entries, each holding a question id and a status.
 * toString on the outer class nests the data summary, which logs only the list size.
 */
package com.lorbefen.android.business.base.model.webview;

import com.lorbefen.android.utils.FP;

import java.util.List;

public class QuestionMediaSyncData {
    public boolean success;
    public QuestionMediaData  data;

    @Override
    public String toString() {
        return "\nQuestionMediaSyncData\n" +
                "{\n" +
                "\tsuccess:" + success + "\n" +
                "\tdata:" + (data != null ? data.toString() : "NULL") + "\n" +
                "}";
    }

    public static class QuestionMediaData {
        public List<Query> list;

        @Override
        public String toString() {
            return "\n\t{\n" +
                    "\t\tlist:" + (!FP.empty(list) ? list.size() : "NULL") + "\n" +
                    "\t}";
        }
    }

    /**
     * The only constructor takes both values, so a Query is created complete, with its question id
     * and status set together.
     */
    public static class Query {
        public int questionId;
        public int status;

        public Query(final int questionId, final int status) {
            this.questionId = questionId;
            this.status = status;
        }

        @Override
        public String toString() {
            return "\nQuery\n" +
                    "{\n" +
                    "\tquestionId:" + questionId + "\n" +
                    "\tstatus:" + status + "\n" +
                    "}";
        }
    }
}
