/*
 * Gives each transcoding state a fixed integer code, read back through getValue. Only OK is
 * positive, and the other three are negative.
 */
package com.lorbefen.android.business.base.model.response.media;

/**
 * 视频转码状态
 * 1-可播
 * -1-删除
 * -2-不可用(转码失败)
 * -3-审核失败
 */
public enum MediaStatus {
    OK(1),
    DELETE(-1),
    NOT_READY(-2),
    AUDIT_FAIL(-3);

    private final int value;

    MediaStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
