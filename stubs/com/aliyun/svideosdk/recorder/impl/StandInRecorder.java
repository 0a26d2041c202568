// Stand-in for the Aliyun short-video SDK recorder (not served): plain replacement with no camera and
// no encoder. startRecording/stopRecording delimit a clip whose duration is the time that really
// elapsed in between; each clip is written as a small description file (StandInMedia format:
// duration, size, fps, bitrate, codec, camera, rotation, beauty) in the app cache dir;
// finishRecording joins the clips into the output path by concatenation. Progress, max duration, clip
// completion, finish and errors are reported through OnRecordCallback on the main looper.
package com.aliyun.svideosdk.recorder.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.svideosdk.common.callback.recorder.OnRecordCallback;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.standin.StandInMedia;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Clock: a clip's duration is max(SystemClock.uptimeMillis() delta, System.currentTimeMillis() delta)
 * so it follows real time on a device and also the simulated clock when a Robolectric test advances
 * the main looper. onProgress is sent every {@link #PROGRESS_INTERVAL_MS} while recording. When the
 * clips reach the clip manager's max duration the current clip is cut at exactly the max, then
 * onProgress(final), onMaxDuration(), onClipComplete(true, clipMs) are sent in that order.
 */
final class StandInRecorder implements AliyunIRecorder {

    static final long PROGRESS_INTERVAL_MS = 100;

    /** startRecording while already recording. */
    static final int ERROR_ALREADY_RECORDING = -1001;
    /** stopRecording while not recording. */
    static final int ERROR_NOT_RECORDING = -1002;
    /** finishRecording with no recorded clip. */
    static final int ERROR_NO_CLIPS = -1003;
    /** finishRecording before setOutputPath. */
    static final int ERROR_NO_OUTPUT_PATH = -1004;
    /** A clip or the output file could not be written. */
    static final int ERROR_IO = -1005;
    /** Call after release(). */
    static final int ERROR_RELEASED = -1006;
    /** startRecording when the max duration is already reached. */
    static final int ERROR_MAX_DURATION_REACHED = -1007;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final StandInClipManager clipManager = new StandInClipManager();
    private final Runnable progressTick = this::onProgressTick;

    private OnRecordCallback callback;
    private MediaInfo mediaInfo = new MediaInfo();
    private CameraType camera = CameraType.BACK;
    private int focusMode;
    private boolean autoClearClips;
    private SurfaceView displayView;
    private int previewWidth;
    private int previewHeight;
    private boolean previewing;
    private int rotation;
    private int beautyLevel;
    private String outputPath;

    private boolean recording;
    private boolean released;
    private long clipStartUptime;
    private long clipStartWall;
    private int clipSeq;

    StandInRecorder(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    @Override
    public AliyunIClipManager getClipManager() {
        return clipManager;
    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            this.mediaInfo = mediaInfo;
        }
    }

    @Override
    public void setFocusMode(int mode) {
        focusMode = mode;
    }

    @Override
    public void setCamera(CameraType cameraType) {
        if (cameraType != null) {
            camera = cameraType;
        }
    }

    @Override
    public int switchCamera() {
        camera = camera == CameraType.FRONT ? CameraType.BACK : CameraType.FRONT;
        return camera.ordinal();
    }

    @Override
    public void setIsAutoClearClipVideos(boolean autoClear) {
        autoClearClips = autoClear;
    }

    @Override
    public void setDisplayView(SurfaceView view) {
        displayView = view;
    }

    @Override
    public void resizePreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public void startPreview() {
        if (released || previewing) {
            return;
        }
        previewing = true;
        post(cb -> cb.onInitReady());
    }

    @Override
    public void stopPreview() {
        previewing = false;
    }

    @Override
    public void setRecordRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    @Override
    public void setOnRecordCallback(OnRecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setOutputPath(String path) {
        outputPath = path;
    }

    @Override
    public int startRecording() {
        if (released) {
            return ERROR_RELEASED;
        }
        if (recording) {
            return ERROR_ALREADY_RECORDING;
        }
        int max = clipManager.maxDuration();
        if (max > 0 && clipManager.getDuration() >= max) {
            post(cb -> cb.onMaxDuration());
            return ERROR_MAX_DURATION_REACHED;
        }
        recording = true;
        clipStartUptime = SystemClock.uptimeMillis();
        clipStartWall = System.currentTimeMillis();
        main.removeCallbacks(progressTick);
        main.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        return 0;
    }

    @Override
    public int stopRecording() {
        if (released) {
            return ERROR_RELEASED;
        }
        if (!recording) {
            return ERROR_NOT_RECORDING;
        }
        long elapsed = elapsed();
        long allowed = allowedForCurrentClip();
        return endClip(Math.min(elapsed, allowed), elapsed >= allowed);
    }

    @Override
    public int finishRecording() {
        if (released) {
            return ERROR_RELEASED;
        }
        if (recording) {
            stopRecording();
        }
        if (clipManager.count() == 0) {
            postError(ERROR_NO_CLIPS);
            return ERROR_NO_CLIPS;
        }
        final String out = outputPath;
        if (out == null || out.isEmpty()) {
            postError(ERROR_NO_OUTPUT_PATH);
            return ERROR_NO_OUTPUT_PATH;
        }
        try {
            StandInMedia.concat(clipManager.paths(), new File(out), null);
        } catch (IOException e) {
            postError(ERROR_IO);
            return ERROR_IO;
        }
        post(cb -> cb.onFinish(out));
        return 0;
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        recording = false;
        previewing = false;
        main.removeCallbacksAndMessages(null);
        if (autoClearClips) {
            clipManager.deleteAllPart();
        }
        callback = null;
        displayView = null;
    }

    // ------------------------------------------------------------------ internals

    private void onProgressTick() {
        if (!recording || released) {
            return;
        }
        long elapsed = elapsed();
        long allowed = allowedForCurrentClip();
        if (elapsed >= allowed) {
            endClip(allowed, true);
            return;
        }
        post(cb -> cb.onProgress(elapsed));
        main.postDelayed(progressTick, Math.min(PROGRESS_INTERVAL_MS, Math.max(1, allowed - elapsed)));
    }

    /** Ends the current clip, keeping it when it lasted more than 0 ms. */
    private int endClip(long durationMs, boolean reachedMax) {
        recording = false;
        main.removeCallbacks(progressTick);
        final long duration = Math.max(0, durationMs);
        if (duration > 0) {
            File file = new File(StandInMedia.workDir(context, "aliyun_standin_record"),
                    "clip_" + clipStartWall + "_" + System.identityHashCode(this) + "_" + (++clipSeq) + ".clip");
            Map<String, Object> props = new LinkedHashMap<>();
            props.put("width", mediaInfo.getVideoWidth());
            props.put("height", mediaInfo.getVideoHeight());
            props.put("fps", mediaInfo.getFps());
            props.put("bitrate_kbps", mediaInfo.getVideoBitrate());
            props.put("codec", mediaInfo.getVideoCodec());
            props.put("camera", camera);
            props.put("rotation", rotation);
            props.put("beauty", beautyLevel);
            props.put("recorded_at", clipStartWall);
            try {
                StandInMedia.writeClip(file, duration, props);
            } catch (IOException e) {
                postError(ERROR_IO);
                return ERROR_IO;
            }
            clipManager.add(new StandInClipManager.Part(file.getPath(), duration));
        }
        post(cb -> cb.onProgress(duration));
        if (reachedMax) {
            post(cb -> cb.onMaxDuration());
        }
        post(cb -> cb.onClipComplete(duration > 0, duration));
        return 0;
    }

    private long allowedForCurrentClip() {
        int max = clipManager.maxDuration();
        if (max <= 0) {
            return Long.MAX_VALUE;
        }
        return Math.max(0, max - (long) clipManager.getDuration());
    }

    private long elapsed() {
        long byUptime = SystemClock.uptimeMillis() - clipStartUptime;
        long byWall = System.currentTimeMillis() - clipStartWall;
        return Math.max(0, Math.max(byUptime, byWall));
    }

    private interface Call {
        void on(OnRecordCallback cb);
    }

    private void post(Call call) {
        main.post(() -> {
            OnRecordCallback cb = callback;
            if (cb != null && !released) {
                call.on(cb);
            }
        });
    }

    private void postError(int code) {
        post(cb -> cb.onError(code));
    }
}
