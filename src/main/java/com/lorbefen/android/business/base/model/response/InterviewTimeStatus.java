/*
 * Pairs each constant with a fixed integer code, 0 for ASYNCHRONOUS_INTERVIEW and 1 for
 * TIMED_INTERVIEW, which getStatus returns.
 */
package com.lorbefen.android.business.base.model.response;

public enum InterviewTimeStatus {
    /**
     * 非计时面试
     */
    ASYNCHRONOUS_INTERVIEW(0),
    /**
     * 计时面试
     */
    TIMED_INTERVIEW(1);

    private final int status;

    InterviewTimeStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
