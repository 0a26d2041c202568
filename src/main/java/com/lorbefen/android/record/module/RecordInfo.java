/*
 * Plain holder for the output path and duration limits passed to setRecordInfo.
 */
package com.lorbefen.android.record.module;

/**
 * 视频录制信息实体类，非Bean对象，不实现Serializable接口
 */
public class RecordInfo {

    public String outPath;  // 视频片段输出地址
    public int minDuration; // 录制的最小时长
    public int maxDuration; // 录制的最大时长

}
