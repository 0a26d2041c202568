/*
 * Enumerates the interview recording stages, each paired with a fixed integer code from 1 to 5 in
 * declaration order.
 */
package com.lorbefen.android.business.interview.record.presenter;

/**
 * 录制相关流程
 **/
public enum InterviewFlowType {
    TYPE_BEGIN(1),
    TYPE_QUESTION(2),
    TYPE_ANSWER(3),
    TYPE_PREMIERE(4),
    TYPE_ENDING(5);

    /**
     * Readable directly or through getType, which returns this same value.
     */
    public final int typeCode;

    InterviewFlowType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getType() {
        return typeCode;
    }

}
