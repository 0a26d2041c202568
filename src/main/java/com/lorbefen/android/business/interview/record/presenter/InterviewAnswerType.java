/*
 * Kinds of answer attempt, each with a fixed int code from 0 to 2.
 */
package com.lorbefen.android.business.interview.record.presenter;

public enum InterviewAnswerType {

    TYPE_NORMAL(0),//一般 试题
        TYPE_RETRY(1),//重试
        TYPE_CONTINUE(2);


    public final int type;

    InterviewAnswerType(int type) {
        this.type= type;
    }

    public int getType() {
        return this.type;
    }
}
