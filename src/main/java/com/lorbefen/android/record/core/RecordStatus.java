/*
 * Lists the recorder lifecycle states, each tagged with a distinct numeric code from 10000 to
 * 10006, which getStatus returns.
 */
package com.lorbefen.android.record.core;

/**
 * 提供视频录制状态
 */
public enum RecordStatus {
    Idle(10000),
    Initialized(10001),
    StartRecording(10002),
    StopRecording(10003),
    Combining(10004),
    Release(10005),
    Error(10006),
    ;

    public final int status;

    RecordStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

}
