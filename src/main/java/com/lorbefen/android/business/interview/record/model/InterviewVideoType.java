/*
 * Kinds of interview video, each with a fixed int code from 1 to 3.
 */
package com.lorbefen.android.business.interview.record.model;

public enum InterviewVideoType {
    TYPE_PREMIERE(1),
    TYPE_INTRO_SELF(2),
    TYPE_ENDING(3);


    public final int type;

    InterviewVideoType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
