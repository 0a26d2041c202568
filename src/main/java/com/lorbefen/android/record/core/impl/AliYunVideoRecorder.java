/*
 * Wraps the Aliyun recorder behind IVideoRecorder, driving camera preview, segmented clip
 * recording and the final merge while keeping a RecordStatus. init must run first: it creates the
 * recorder and clip manager that the other methods dereference, and it registers the SDK listener.
 * That listener posts its work through QJMainThreadExecutor, so the client RecordCallback, the
 * running clip total in duration and the one-shot minReached flag are all updated there.
 * setRecordInfo and setRecordCallback supply the output path, the limits and the listener. start,
 * stop, combine and destroy advance the status.
 */
package com.lorbefen.android.record.core.impl;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.svideosdk.common.callback.recorder.OnRecordCallback;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.recorder.impl.AliyunRecorderCreator;
import com.lorbefen.android.record.IVideoRecorder;
import com.lorbefen.android.record.core.RecordCallback;
import com.lorbefen.android.record.core.RecordStatus;
import com.lorbefen.android.record.module.RecordInfo;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;

/**
 * 阿里云视频录制
 */
public class AliYunVideoRecorder implements IVideoRecorder {

    /**
     * Null until init runs, so calling any other recorder method before init throws
     * NullPointerException.
     */
    public AliyunIRecorder recorder;
    public RecordCallback callback;
    public AliyunIClipManager clipManager; // 视频录制片段管理类
    /**
     * Set by init, start, stop, combine, destroy and the SDK error handler; it is only read back
     * by getRecordStatus.
     */
    public RecordStatus status = RecordStatus.Idle;
    /**
     * Holds the sum of completed clips only; handleProgress adds the clip in progress on top of it
     * when reporting.
     */
    public long duration; // 录制时长
    /**
     * Latches so that onReachMin fires once per session, until deleteAllClips or onFinish clears
     * it.
     */
    public boolean minReached; // 是否到达最小时长

    @Override
    public void init(Context context) {
        recorder = AliyunRecorderCreator.getRecorderInstance(context);
        // 1.设置录制所需的各种参数
        clipManager = recorder.getClipManager();
        recorder.setMediaInfo(createMediaInfo());
        // 2.设置对焦模式 && 设置前置摄像头
        recorder.setFocusMode(0);
        recorder.setCamera(CameraType.FRONT);
        // 3.设置自动清除视频片段
        recorder.setIsAutoClearClipVideos(true);

        // The status becomes Initialized once configuration is applied, and the SDK listener is
        // registered right after.
        status = RecordStatus.Initialized;

        // 设置录制回调
        bindRecordCallback();
    }

    /**
     * 创建Init初始化所需的MediaInfo实例
     *
     * @return MediaInfo实例
     */
    public final MediaInfo createMediaInfo() {
        // Uses fixed settings, so every recorder produces a portrait 720-wide, 1280-high stream at
        // 24 frames per second regardless of the device.
        MediaInfo mediaInfo = new MediaInfo();
        // 输出帧率固定为24
        mediaInfo.setFps(24);
        // 输出分辨率固定为720*1280
        mediaInfo.setVideoWidth(720);
        mediaInfo.setVideoHeight(1280);
        // 输出码率固定为1500
        mediaInfo.setVideoBitrate(1500);
        // 输出编码固定为硬编
        mediaInfo.setVideoCodec(VideoCodecs.H264_HARDWARE);
        return mediaInfo;
    }

    /**
     * 清除视频录制片段资源
     */
    @Override
    public void deleteAllClips() {
        // Resetting both counters before dropping the clips lets the next progress total start
        // from zero and fire onReachMin again.
        minReached = false;
        duration = 0;
        clipManager.deleteAllPart();
    }

    /**
     * 重新设置预览界面分辨率。
     */
    @Override
    public void resizePreviewSize(int width, int height) {
        recorder.resizePreviewSize(width, height);
    }

    /**
     * 启动摄像头预览
     */
    @Override
    public void startPreview() {
        recorder.startPreview();
    }

    /**
     * 停止摄像头预览。
     */
    @Override
    public void stopPreview() {
        recorder.stopPreview();
    }

    /**
     * 设置录制旋转角度。
     */
    @Override
    public void setRecordRotation(int rotation) {
        recorder.setRecordRotation(rotation);
    }

    /**
     * 设置美颜等级。
     */
    @Override
    public void applyBeauty(int level) {
        recorder.setBeautyLevel(level);
    }

    /**
     * 注册录制回调
     */
    public final void bindRecordCallback() {
        // The anonymous listener reads and writes the outer fields directly. Each handler posts
        // its client-facing work as a named QJRunnable, so RecordCallback methods run through the
        // main-thread executor.
        recorder.setOnRecordCallback(new OnRecordCallback() {

            @Override
            public void onInitReady() {
            }

            /**
             * 视频片段录制完成
             */
            @Override
            public void onClipComplete(boolean isPartClip, long currentPartDuration) {
                // Counts only partial clips with a positive length. Without a listener, duration
                // is not increased either.
                if (isPartClip && currentPartDuration > 0 && null != callback) {
                    QJMainThreadExecutor.post(new QJRunnable(() -> handleClipComplete(currentPartDuration),
                            "RecordClipComplete"));
                }
            }

            /**
             * 录制视频片段完成
             */
            private void handleClipComplete(long currentPartDuration) {
                // Example: clips of 3000 and then 2000 leave duration at 5000, which becomes the
                // base for the next progress total.
                duration += currentPartDuration;
                callback.onRecordFinish();
            }

            /**
             * 录制出错
             */
            @Override
            public void onError(int errorCode) {
                if (null != callback) {
                    QJMainThreadExecutor.post(new QJRunnable(() -> handleRecordError(errorCode),
                            "RecordError"));
                }
                // The status becomes Error even when no listener is set; in that case the error
                // code is not delivered anywhere.
                status = RecordStatus.Error;
            }

            /**
             * 出错处理
             */
            private void handleRecordError(int errorCode) {
                callback.onRecordError(errorCode);
            }

            /**
             * 全部视频片段合并完成
             */
            @Override
            public void onFinish(String outputPath) {
                // 全部合成完成
                if (null != callback) {
                    // Counters and clips are reset only when a listener is present; otherwise they
                    // keep their values after the merge.
                    duration = 0;
                    minReached = false;
                    clipManager.deleteAllPart();

                    QJMainThreadExecutor.post(new QJRunnable(() -> handleCombineFinish(outputPath),
                            "RecordFinish"));
                }
            }

            /**
             * 全部视频片段合并完成
             */
            private void handleCombineFinish(String outputPath) {
                callback.onCombineFinish(outputPath);
            }

            /**
             * 录制到达最大值
             */
            @Override
            public void onMaxDuration() {
                if (null != callback) {
                    QJMainThreadExecutor.post(new QJRunnable(() -> handleReachMax(),
                            "RecordMaxDuration"));
                }
            }

            /**
             * 达到最大值
             */
            private void handleReachMax() {
                callback.onReachMax();
            }

            /**
             * 录制进度
             */
            @Override
            public void onProgress(long currentPartDuration) {
                if (null != callback) {
                    QJMainThreadExecutor.post(new QJRunnable(() -> handleProgress(currentPartDuration),
                            "RecordProgress"));
                }
            }

            /**
             * 录制时长
             */
            private void handleProgress(long currentPartDuration) {
                // Example: with duration 5000 and a current clip at 1200, the reported total is
                // 6200; with a minimum of 6000, this tick also fires onReachMin.
                long totalDuration = duration + currentPartDuration;
                callback.onRecordProgress(totalDuration);
                // 录制到达到最短时间
                if (totalDuration >= clipManager.getMinDuration() && !minReached) {
                    minReached = true;
                    callback.onReachMin();
                }
            }
        });
    }

    /**
     * 开始录制
     */
    @Override
    public void start() {
        // onRecordStart is called directly on the calling thread, unlike the SDK-driven events,
        // which are posted.
        recorder.startRecording();
        if (null != callback) {
            callback.onRecordStart();
        }
        status = RecordStatus.StartRecording;
    }

    /**
     * 停止录制
     */
    @Override
    public void stop() {
        recorder.stopRecording();
        status = RecordStatus.StopRecording;
    }

    /**
     * 合成视频
     */
    @Override
    public void combine() {
        // The merge completes asynchronously; its result arrives later through onFinish with the
        // output path, which then clears the clips.
        recorder.finishRecording();
        status = RecordStatus.Combining;
    }

    /**
     * 录制销毁
     */
    @Override
    public void destroy() {
        // 4.视频录制资源释放
        recorder.release();
        status = RecordStatus.Release;
    }

    /**
     * 切换摄像头
     */
    @Override
    public void switchCamera() {
        recorder.switchCamera();
    }

    /**
     * 设置录制信息，视频片段输出路径、最大/最小时长等
     *
     * @param info 录制信息
     */
    @Override
    public void setRecordInfo(RecordInfo info) {
        // 3.设置输出视频文件路径、最小和最大录制时长
        recorder.setOutputPath(info.outPath);
        // The minimum set here is what handleProgress compares against. Because clipManager is
        // assigned in init, this method must be called after init.
        clipManager.setMinDuration(info.minDuration);
        clipManager.setMaxDuration(info.maxDuration);
    }

    /*
     * 设置视频录制回调
     */
    @Override
    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取视频录制时长
     */
    @Override
    public long getRecordDuration() {
        // Reads the total from the clip manager rather than from the local duration field that the
        // callbacks maintain.
        return clipManager.getDuration();
    }

    /**
     * 获取录制状态
     */
    @Override
    public RecordStatus getRecordStatus() {
        return status;
    }

    /*
     * 设置预览界面。
     * @param displayView 显示预览图像的View
     */
    @Override
    public void setDisplayView(SurfaceView displayView) {
        recorder.setDisplayView(displayView);
    }

}
