// Stand-in for the Aliyun short-video SDK (not served): recording output settings; the stand-in
// recorder copies them into each clip file it writes.
package com.aliyun.svideosdk.common.struct.recorder;

import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;

/**
 * Mutable recording settings starting at 30 fps, 720x1280 and H264_HARDWARE with zero bitrate;
 * setters store values as given.
 */
public class MediaInfo {

    private int fps = 30;
    private int videoWidth = 720;
    private int videoHeight = 1280;
    /** kbps */
    private int videoBitrate;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public VideoCodecs getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        this.videoCodec = videoCodec;
    }
}
