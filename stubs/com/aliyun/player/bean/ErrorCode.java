// Stand-in for the Aliyun player SDK (not served): error codes the stand-in player reports.
package com.aliyun.player.bean;

public enum ErrorCode {
    /** moveTo() named a uid that was never added. */
    ERROR_SOURCE_NOT_FOUND(0x10001),
    /** A vid source was selected without STS credentials. */
    ERROR_MISSING_STS(0x10002),
    /** A local file source does not exist / cannot be read. */
    ERROR_FILE_UNREADABLE(0x10003),
    /** Source URL empty or not understood. */
    ERROR_INVALID_SOURCE(0x10004);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
