/*
 * Measures microphone loudness by reading raw 16-bit PCM at 8000 Hz from an AudioRecord on a
 * background task and reporting a decibel value to the listener about every 500 ms. startCalculate
 * creates and starts the recorder, sets the flag, then launches loopVolume. stopCalculate clears
 * the flag and then, under the shared lock, stops and releases the recorder, so a read already in
 * progress finishes first.
 */
package com.lorbefen.android.business.interview.ready.widget.volume;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.annotation.Nullable;

import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.LogUtil;

public class AudioRecorderVolumeCalculate implements IVolumeCalculate {
    /**
     * Minimum buffer size the platform reports for this capture format; it is used as the recorder
     * buffer size, the short-array length and the per-read sample count.
     */
    public static final int minBufferSize = AudioRecord.getMinBufferSize(8000,
            AudioFormat.CHANNEL_IN_DEFAULT,
            AudioFormat.ENCODING_PCM_16BIT);
    /**
     * Volatile so the worker thread sees the write made by stopCalculate.
     */
    public volatile boolean calculating;
    @Nullable public AudioRecord recorder;
    @Nullable public IVolumeResult resultListener;
    public final Object lock = new Object();

    @Override
    public void setVolumeResultListener(@Nullable IVolumeResult resultListener) {
        this.resultListener = resultListener;
    }

    @SuppressLint({"MissingPermission", "LongLogTag"})
    @Override
    public void startCalculate() {
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        recorder.startRecording();
        calculating = true;
        QJExecutor.execute(new QJRunnable(this::loopVolume, "AudioRecorderVolumeCalculate"));
    }

    private void loopVolume() {
        int readLen;
        short[] buffer = new short[minBufferSize];
        double volume;
        while (calculating) {
            synchronized (lock) {
                // Rechecked under the lock because stopCalculate may have released and nulled the
                // recorder after the while condition passed.
                if (!calculating || recorder == null) {
                    break;
                }
                readLen = recorder.read(buffer, 0, minBufferSize);
            }
            long v = 0;
            // 将 buffer 内容取出，进行平方和运算
            for (int i = 0; i < buffer.length; i++) {
                // The sum of squares is kept in a long so that large samples summed across the
                // buffer do not overflow.
                v += buffer[i] * buffer[i];
            }
            // 平方和除以数据总长度，得到音量大小。
            double mean = v / (double) readLen;
            // Mean power in dB relative to 1; for example, a mean square of 10000 gives 10 *
            // log10(10000) = 40 dB.
            volume = 10 * Math.log10(mean);
            LogUtil.d("AudioRecorderVolumeCalculate", "startCalculate-volume:" + volume + "dB");
            if (resultListener != null) {
                resultListener.onVolumeResult(volume);
            }
            synchronized (lock) {
                try {
                    // Waiting releases the lock during the 500 ms pause, so stopCalculate can take
                    // it between reads.
                    lock.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void stopCalculate() {
        // Cleared before locking so the loop exits at its next check.
        calculating = false;
        synchronized (lock) {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                // Nulling makes the loop's null check break out.
                recorder = null;
            }
        }
    }
}
