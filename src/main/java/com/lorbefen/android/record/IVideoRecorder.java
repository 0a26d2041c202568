/*
 * Camera recording contract created through RecordFactory and driven by QJVideoRecorder. That
 * wrapper calls init right after creation, then restores the callback, record info and beauty
 * level. It sets the display view before it allows startPreview, and calls destroy once the last
 * user releases it.
 */
package com.lorbefen.android.record;

import android.content.Context;
import android.view.SurfaceView;

import com.lorbefen.android.record.core.RecordCallback;
import com.lorbefen.android.record.core.RecordStatus;
import com.lorbefen.android.record.module.RecordInfo;

/**
 * 视频录制接口，具体实现见{@link com.lorbefen.android.record.core.RecordFactory}
 */
public interface IVideoRecorder {

    void init(Context context);

    /**
     * 设置预览界面
     */
    void setDisplayView(SurfaceView displayView);

    void startPreview();

    void stopPreview();

    void resizePreviewSize(int width, int height);

    void setRecordRotation(int rotation);

    /**
     * 设置美颜等级
     */
    void applyBeauty(int level);

    void start();

    void stop();

    /**
     * 合成所有录制片段
     */
    void combine();

    void destroy();

    void switchCamera();

    void deleteAllClips();

    void setRecordInfo(RecordInfo info);

    void setRecordCallback(RecordCallback callback);

    long getRecordDuration();

    RecordStatus getRecordStatus();
}
