// Stand-in for the Aliyun short-video SDK (not served): recorder callback. The stand-in recorder calls
// it on the main looper.
package com.aliyun.svideosdk.common.callback.recorder;

public interface OnRecordCallback {

    /** Preview (camera) is ready. */
    void onInitReady();

    /** A clip ended (stopRecording or max duration); duration of that clip in ms. */
    void onClipComplete(boolean isPartClip, long currentPartDuration);

    void onError(int errorCode);

    /** finishRecording wrote all clips into outputPath. */
    void onFinish(String outputPath);

    /** Recorded clips reached the clip manager's max duration; recording stops. */
    void onMaxDuration();

    /** Duration in ms of the clip being recorded. */
    void onProgress(long currentPartDuration);
}
