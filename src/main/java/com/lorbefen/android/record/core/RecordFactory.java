/*
 * Maps an integer record type to an IVideoRecorder: RECORD_TYPE_ALI_YUN yields a new
 * AliYunVideoRecorder, and any other value yields null, so callers must check the result.
 */
package com.lorbefen.android.record.core;

import com.lorbefen.android.record.IVideoRecorder;
import com.lorbefen.android.record.core.impl.AliYunVideoRecorder;

/**
 * 视频录制工厂类
 */
public class RecordFactory {

    /**
     * 定义录制类型，指定后可在调用{@link #createVideoRecordScheduler(int)}时指定录制类型
     */
    public static final int RECORD_TYPE_ALI_YUN = 1;

    /**
     * 创建视频录制实例
     *
     * @param recordType 录制类型，目前仅支持{@link #RECORD_TYPE_ALI_YUN}
     */
    public static IVideoRecorder createVideoRecordScheduler(int recordType) {
        switch (recordType) {
            case RECORD_TYPE_ALI_YUN:
                return createAliYunRecorder();
            default:
                // Any other code, for example 0 or 2, lands here, and the caller gets null rather
                // than an exception.
                return createUnsupportedRecorder();
        }
    }

    /**
     * 创建不支持的录制器
     */
    public static IVideoRecorder createUnsupportedRecorder() {
        return null;
    }

    /**
     * 创建阿里云视频录制器
     */
    public static IVideoRecorder createAliYunRecorder() {
        return new AliYunVideoRecorder();
    }

}
