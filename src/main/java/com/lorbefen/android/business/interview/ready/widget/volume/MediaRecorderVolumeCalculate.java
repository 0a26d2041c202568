/*
 * Estimates microphone loudness by running a MediaRecorder that writes AMR-NB audio to volume.amr
 * on external storage while a background task polls its peak amplitude about every 500 ms and
 * reports it in decibels. startCalculate configures and starts the recorder, and it launches
 * loopVolume only if setup succeeded. stopCalculate clears the flag and stops, resets and releases
 * the recorder under the same lock the loop holds while polling, so a poll never touches a
 * released recorder. The setter calls run in the order MediaRecorder's state machine requires.
 */
package com.lorbefen.android.business.interview.ready.widget.volume;

import android.media.MediaRecorder;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class MediaRecorderVolumeCalculate implements IVolumeCalculate {
    /**
     * Set only after start succeeds; the loop checks it again inside the lock before each poll.
     */
    public boolean calculating;
    @Nullable public MediaRecorder recorder;
    @Nullable public IVolumeResult resultListener;
    public final Object lock = new Object();

    @Override
    public void setVolumeResultListener(@Nullable IVolumeResult resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void startCalculate() {
        // stopCalculate nulls the recorder, so each start after a stop builds a fresh one.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(Environment.getExternalStorageDirectory().getPath() + File.separator + "volume.amr");
            //设置录制的最大持续时间
            recorder.setMaxDuration(10 * 60 * 1000);
            recorder.prepare();
            recorder.start();
            calculating = true;
        } catch (IllegalStateException | IOException e) {
            // On failure this call does not set calculating and no polling task starts; the
            // recorder stays assigned so stopCalculate can still reset and release it.
            e.printStackTrace();
            return;
        }
        QJExecutor.execute(new QJRunnable(this::loopVolume, "MediaRecorderVolumeCalculate"));
    }

    private void loopVolume() {
        double volume;
        while (calculating) {
            // -1 means no reading was taken because recording stopped, which skips reporting for
            // this pass.
            int amplitude = -1;
            synchronized (lock) {
                if (calculating && recorder != null) {
                    amplitude = recorder.getMaxAmplitude();
                }
            }
            if (amplitude >= 0) {
                // Amplitude is measured against 1; for example, 1000 gives 20 * log10(1000) = 60
                // dB, while 0 or 1 reports 0.
                final double ratio = (double) amplitude / 1;
                volume = 0;
                if (ratio > 1) {
                    // 分贝 = 20 * log10(振幅)
                    volume = 20 * Math.log10(ratio);
                }
                LogUtil.d("MediaRecorderVolumeCalculate", "startCalculate-volume:" + volume + "dB");
                if (resultListener != null) {
                    resultListener.onVolumeResult(volume);
                }
            }
            synchronized (lock) {
                try {
                    // Waiting releases the lock during the 500 ms pause, letting stopCalculate run
                    // between polls.
                    lock.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void stopCalculate() {
        synchronized (lock) {
            boolean started = calculating;
            calculating = false;
            if (recorder != null) {
                // stop is called only if recording had started, because MediaRecorder throws
                // IllegalStateException when stopped in any other state.
                if (started) {
                    recorder.stop();
                }
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
    }
}
