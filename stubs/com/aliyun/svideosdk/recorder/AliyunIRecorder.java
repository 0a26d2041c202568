// Stand-in for the Aliyun short-video SDK (not served): recorder control surface. The stand-in
// (recorder.impl.StandInRecorder) uses no camera/encoder: clips are small description files.
package com.aliyun.svideosdk.recorder;

import android.view.SurfaceView;

import com.aliyun.svideosdk.common.callback.recorder.OnRecordCallback;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;

public interface AliyunIRecorder {

    AliyunIClipManager getClipManager();

    void setMediaInfo(MediaInfo mediaInfo);

    void setFocusMode(int mode);

    void setCamera(CameraType cameraType);

    /** @return the camera now in use, as CameraType ordinal */
    int switchCamera();

    void setIsAutoClearClipVideos(boolean autoClear);

    void setDisplayView(SurfaceView view);

    void resizePreviewSize(int width, int height);

    void startPreview();

    void stopPreview();

    void setRecordRotation(int rotation);

    void setBeautyLevel(int level);

    void setOnRecordCallback(OnRecordCallback callback);

    /** Path finishRecording writes the joined clips to. */
    void setOutputPath(String path);

    /** @return 0 when a clip started, negative when it could not */
    int startRecording();

    /** @return 0 when a clip was ended, negative when nothing was recording */
    int stopRecording();

    /** Joins the recorded clips into the output path (reported by OnRecordCallback.onFinish). */
    int finishRecording();

    void release();
}
