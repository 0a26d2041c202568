/*
 * Process-wide singleton wrapping one IVideoRecorder, so several screens share one camera session.
 * It remembers the last callback, record info and beauty level, so a recorder recreated by
 * ensureRecorder gets them back. It counts init and destroy calls and owns the SurfaceView it
 * inserts into whatever container bindRecorderView receives. Preview starts only once a display
 * view exists. Teardown, which stops the preview, destroys the recorder, removes the view and
 * clears the callback and record info, happens only when the count drops to zero.
 */
package com.lorbefen.android.record;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lorbefen.android.record.core.RecordCallback;
import com.lorbefen.android.record.core.RecordFactory;
import com.lorbefen.android.record.core.RecordStatus;
import com.lorbefen.android.record.module.RecordInfo;

/**
 * 视频录制入口，预览页与录制页共用同一个录制器(摄像头预览可以无缝衔接)，
 * 切换页面时通过{@link #bindRecorderView(ViewGroup)}把预览界面挂到新的容器中
 * 每次{@link #init(Context)}都要对应一次{@link #destroy()}，全部对应后才真正释放录制器
 */
public class QJVideoRecorder {

    /**
     * volatile so that double-checked locking in get() publishes a fully built instance.
     */
    private static volatile QJVideoRecorder instance;

    public Context appContext;
    public IVideoRecorder recorder;
    public SurfaceView displayView;
    public RecordCallback callback;
    public RecordInfo recordInfo;
    /**
     * -1 means never set, so ensureRecorder skips applyBeauty.
     */
    public int beautyLevel = -1;
    /**
     * Number of init calls not yet matched by destroy.
     */
    public int initCount;
    /**
     * Tracked so rebinding the view or destroying the recorder stops a running preview first.
     */
    public boolean previewing;

    public static QJVideoRecorder get() {
        if (instance == null) {
            synchronized (QJVideoRecorder.class) {
                if (instance == null) {
                    instance = new QJVideoRecorder();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            // Only the application context is kept, so the singleton holds no Activity reference.
            appContext = context.getApplicationContext();
        }
        // Counted even if the recorder cannot be created, so each init still needs a matching
        // destroy.
        initCount++;
        ensureRecorder();
    }

    /**
     * 录制器未创建或已释放时重新创建，并恢复之前的设置
     */
    private boolean ensureRecorder() {
        if (recorder != null) {
            return true;
        }
        // Without a context from an earlier init, nothing can be created, and callers such as
        // bindRecorderView return silently.
        if (appContext == null) {
            return false;
        }
        recorder = RecordFactory.createVideoRecordScheduler(RecordFactory.RECORD_TYPE_ALI_YUN);
        if (recorder == null) {
            return false;
        }
        recorder.init(appContext);
        if (callback != null) {
            recorder.setRecordCallback(callback);
        }
        if (recordInfo != null) {
            recorder.setRecordInfo(recordInfo);
        }
        // Restores the last beauty level set while no recorder existed.
        if (beautyLevel >= 0) {
            recorder.applyBeauty(beautyLevel);
        }
        return true;
    }

    public void applyBeauty(int level) {
        // Stored even when no recorder exists, so the next created recorder applies it.
        beautyLevel = level;
        if (recorder != null) {
            recorder.applyBeauty(level);
        }
    }

    /**
     * 把预览界面(SurfaceView)添加到 parent 中，parent 变化时重新创建预览界面
     */
    public void bindRecorderView(ViewGroup parent) {
        if (parent == null || !ensureRecorder()) {
            return;
        }
        // Same container: the existing view and preview are left untouched.
        if (displayView != null && displayView.getParent() == parent) {
            return;
        }
        // The preview is stopped before its surface is removed; callers must call startPreview
        // again after rebinding.
        if (previewing) {
            stopPreview();
        }
        removeDisplayView();
        displayView = new SurfaceView(parent.getContext());
        // Index 0 places the preview beneath the container's other children.
        parent.addView(displayView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recorder.setDisplayView(displayView);
    }

    private void removeDisplayView() {
        if (displayView != null) {
            ViewParent parent = displayView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(displayView);
            }
            displayView = null;
        }
    }

    public void startPreview() {
        // Does nothing without a display view, and previewing stays false.
        if (recorder != null && displayView != null) {
            recorder.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (recorder != null) {
            recorder.stopPreview();
        }
        // Cleared even when there is no recorder, so the flag never outlives one.
        previewing = false;
    }

    public void start() {
        if (recorder != null) {
            recorder.start();
        }
    }

    public void stop() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * 合成录制的所有片段，结果通过{@link RecordCallback#onCombineFinish(String)}返回
     */
    public void combine() {
        if (recorder != null) {
            if (callback != null) {
                // onCombineStart fires before the merge begins; the result arrives later through
                // the callback.
                callback.onCombineStart();
            }
            recorder.combine();
        }
    }

    public void destroy() {
        // Example: two init calls and one destroy leave the count at 1 and release nothing; the
        // second destroy releases the recorder. The count never goes below zero.
        if (initCount > 0) {
            initCount--;
        }
        if (initCount > 0 || recorder == null) {
            return;
        }
        if (previewing) {
            stopPreview();
        }
        recorder.destroy();
        recorder = null;
        removeDisplayView();
        // Callback and record info are dropped so a later init starts without them, while
        // beautyLevel is kept.
        callback = null;
        recordInfo = null;
    }

    public void switchCamera() {
        if (recorder != null) {
            recorder.switchCamera();
        }
    }

    public void deleteAllClips() {
        if (recorder != null) {
            recorder.deleteAllClips();
        }
    }

    /**
     * 设置视频片段输出路径、最大/最小时长
     */
    public void updateRecordInfo(RecordInfo info) {
        // A null info is stored but not forwarded, so a recorder created later gets no record
        // info.
        recordInfo = info;
        if (recorder != null && info != null) {
            recorder.setRecordInfo(info);
        }
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
        if (recorder != null) {
            recorder.setRecordCallback(callback);
        }
    }

    public RecordStatus getRecordStatus() {
        // Without a recorder, reports Idle and a duration of 0.
        return recorder != null ? recorder.getRecordStatus() : RecordStatus.Idle;
    }

    public long getRecordDuration() {
        return recorder != null ? recorder.getRecordDuration() : 0;
    }
}
