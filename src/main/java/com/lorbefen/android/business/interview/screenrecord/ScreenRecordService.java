/*
 * Records the screen plus microphone audio to an MPEG-4 file for a bound client. The client gets
 * the service object through ScreenRecordBinder. It then hands over a MediaProjection with
 * setMediaProjection, may set size and density with setConfig, and calls startRecord and later
 * stopRecord. startRecord prepares a MediaRecorder, mirrors the screen onto the recorder's surface
 * through a VirtualDisplay, shows a foreground notification and starts recording. The recording
 * flag rejects a second start or a stop with nothing running, and unbinding removes the
 * notification and its channel.
 */
package com.lorbefen.android.business.interview.screenrecord;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.widget.Toast;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.IOException;

public class ScreenRecordService extends Service {

    public VirtualDisplay virtualDisplay;
    public MediaRecorder mediaRecorder;
    public MediaProjection mediaProjection;

    /**
     * True only between a successful mediaRecorder.start() and the next stopRecord call.
     */
    public boolean recording;
    public NotificationManager notificationManager;
    public Notification notification;

    /**
     * These values serve as both the virtual display size and the encoded video size, so the two
     * match. The defaults apply unless setConfig runs first, and densityDpi stays 0 until
     * setConfig sets it.
     */
    public int width = 720;
    public int height = 1080;
    public int densityDpi;

    public void setMediaProjection(MediaProjection projection) {
        mediaProjection = projection;
    }

    public boolean isRunning() {
        return recording;
    }

    /**
     * The new values take effect at the next startRecord, because they are read when the recorder
     * is prepared and the display is created.
     */
    public void setConfig(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.densityDpi = dpi;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder returns this same instance, so clients
        // call its public methods directly in-process.
        return new ScreenRecordBinder();
    }

    public class ScreenRecordBinder extends Binder {
        public ScreenRecordService getScreenRecordService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);

        // START_STICKY asks the system to recreate the service after it is killed, but onCreate
        // resets recording to false.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread serviceThread = new HandlerThread("service_thread", Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        recording = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopForegroundNotification();
        return super.onUnbind(intent);
    }

    /**
     * This must run after prepareRecorder, because the recorder's input surface exists only once
     * prepare has succeeded. Any exception here only shows a toast, and virtualDisplay keeps its
     * previous value.
     */
    public final void startVirtualDisplay() {
        try {
            //创建virtualDisplay并传递MediaRecorder的Surface
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        } catch (Exception e) {
            Toast.makeText(this , "virtualDisplay 录屏出错！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Below Android O this does nothing, matching showNotification. The channel id deleted here
     * must equal the one that showNotification creates.
     */
    public final void stopForegroundNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if(notificationManager != null) {
            notificationManager.deleteNotificationChannel("NFCService");
        }
        if(notification != null) {
            stopForeground(true);
        }
    }

    /**
     * The early return skips recreating the channel once a notification exists. startForeground
     * with id 1 keeps the service in the foreground while it records.
     */
    public void showNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if(notificationManager != null && notification != null) {
            return;
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String id = "NFCService";
        String name = "主服务";

        NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setShowBadge(true);
        notificationChannel.setDescription("ytzn");
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(notificationChannel);
        notification = new Notification.Builder(this)
                .setChannelId(id)
                .setContentTitle(DisplayUtil.getString(R.string.app_name))
                .setContentText("正在录屏")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher))
                .build();
        startForeground(1,notification);
    }

    /**
     * The order of steps matters: the recorder is prepared first so its surface can receive the
     * mirrored display, and start comes last, once frames have a destination. Only a missing
     * projection, an active recording or a failed start returns false.
     */
    public boolean startRecord(String videoPath) {
        if (mediaProjection == null || recording) {
            return false;
        }
        prepareRecorder(videoPath);
        startVirtualDisplay();
        showNotification();
        try {
            // 开始录制
            mediaRecorder.start();
            recording = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recording = false;
            Toast.makeText(this , "start 出错，录屏失败！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean stopRecord() {
        if (!recording) {
            return false;
        }
        // The flag is cleared before stopping, so even if stop throws, a new startRecord is still
        // allowed.
        this.recording = false;
        try {
            // 停止录制
            mediaRecorder.stop();
            mediaRecorder.reset();
            // If stop or reset throws, this release is skipped.
            virtualDisplay.release();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this , "录屏出错,保存失败", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * MediaRecorder requires sources before the output format, the format before the file, size
     * and encoders, and all of these before prepare. A fresh recorder is made for each recording.
     */
    public final void prepareRecorder(String videoPath) {
        mediaRecorder = new MediaRecorder();
        // 设置声音来源,这里设置使用MIC
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置为视频源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        //设置输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //设置视频输出的路径
        mediaRecorder.setOutputFile(videoPath);
        //设置分辨率
        mediaRecorder.setVideoSize(width, height);
        //设置视频的编码
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //设置音频的编码
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        //比特率
        mediaRecorder.setVideoEncodingBitRate(4147200);
        //每秒的帧数
        mediaRecorder.setVideoFrameRate(18);
        // The bit rate and frame rate above are fixed and do not scale with width and height. A
        // failed prepare only shows a toast, and startRecord continues with this recorder.
        try {
            //准备
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this , "prepare出错，录屏失败！", Toast.LENGTH_SHORT).show();
        }
    }

}
