/*
 * Maps the four question states to the integer codes 0 through 3, in declaration order, through
 * getStatus.
 */
package com.lorbefen.android.business.base.model.response;

public enum QuestionStatus {
    /**
     * 问题相关状态
     * 未作答，已作答，已提交答案
     */
    UN_ANSWER(0),
    ANSWERED(1),
    COMMIT(2),
    ABANDON(3);

    private final int status;

    QuestionStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
