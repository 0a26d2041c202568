// Stand-in for the Aliyun short-video SDK (not served): output settings of a compose; the stand-in
// composer records them in the project file but does not re-encode.
package com.aliyun.svideosdk.common.struct.common;

import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;

/**
 * Output settings made through Builder; each build() copies the builder's current values into a
 * new object, so one builder can yield several independent params. Unset values stay zero, SCALE
 * and H264_HARDWARE.
 */
public class AliyunVideoParam {

    private int crf;
    private int frameRate;
    private VideoDisplayMode scaleMode = VideoDisplayMode.SCALE;
    private int outputWidth;
    private int outputHeight;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;

    private AliyunVideoParam() {
    }

    public int getCrf() {
        return crf;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public VideoDisplayMode getScaleMode() {
        return scaleMode;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public VideoCodecs getVideoCodec() {
        return videoCodec;
    }

    public static class Builder {

        private final AliyunVideoParam param = new AliyunVideoParam();

        public Builder crf(int crf) {
            param.crf = crf;
            return this;
        }

        public Builder frameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Builder scaleMode(VideoDisplayMode mode) {
            param.scaleMode = mode;
            return this;
        }

        public Builder outputWidth(int width) {
            param.outputWidth = width;
            return this;
        }

        public Builder outputHeight(int height) {
            param.outputHeight = height;
            return this;
        }

        public Builder videoCodec(VideoCodecs codec) {
            param.videoCodec = codec;
            return this;
        }

        public AliyunVideoParam build() {
            AliyunVideoParam built = new AliyunVideoParam();
            built.crf = param.crf;
            built.frameRate = param.frameRate;
            built.scaleMode = param.scaleMode;
            built.outputWidth = param.outputWidth;
            built.outputHeight = param.outputHeight;
            built.videoCodec = param.videoCodec;
            return built;
        }
    }
}
