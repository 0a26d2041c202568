package com.lorbefen.android.record.core;

/**
 * 视频录制回调接口
 */
public interface RecordCallback {

    /**
     * 录制开始
     */
    void onRecordStart();

    /**
     * 视频片段录制完成
     */
    void onRecordFinish();

    /**
     * 录制时长进度
     */
    void onRecordProgress(long duration);

    /**
     * 录制时长到达最小值
     */
    void onReachMin();

    /**
     * 录制时长达到最大值
     */
    void onReachMax();

    /**
     * 录制过程中出错信息
     */
    void onRecordError(int code);

    // -----------------------------合成相关回调-----------------------------

    /**
     * 视频合成开始
     */
    void onCombineStart();

    /**
     * 视频片段合成完成
     *
     * @param path 合成完成视频输出路径
     */
    void onCombineFinish(String path);

    /**
     * 视频合成进度
     *
     * @param progress 视频合成进度
     */
    void onCombineProgress(int progress);

    /**
     * 视频合成错误
     *
     * @param errorCode 合成错误码
     */
    void onCombineError(int errorCode);

}
