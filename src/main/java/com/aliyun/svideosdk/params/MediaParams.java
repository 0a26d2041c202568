/*
 * Holds the integer codes for layer, quality, audio codec, video codec and configuration-key
 * choices. Each enum stores an explicit number per constant and exposes it through getValue, so
 * the codes do not depend on declaration order.
 */
package com.aliyun.svideosdk.params;

/**
 * 阿里云视频参数类
 */
public class MediaParams {
    /**
     * OUTPUT_LAYER uses -1, which keeps it apart from the default layer 0.
     */
    public enum LayerType {
        OUTPUT_LAYER(-1), //输出图层信息
        DEFAULT_LAYER(0);

        private int value;

        LayerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes rise from 0 for Super to 5 for ExtraPoor, following the names from the highest to the
     * lowest quality level.
     */
    public enum QualityLevel {
        Super(0),
        High(1),
        Meidan(2),
        Low(3),
        Poor(4),
        ExtraPoor(5);

        public int value;

        QualityLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    public enum AudioCodec {
        SoftAAC(0),
        HardwareAAC(1),
        PCM(2);

        public int value;

        AudioCodec(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The codes are not contiguous: 2 is unused and the adaptive choice is 3. Turning a number
     * back into a constant must therefore match on value, not on ordinal.
     */
    public enum VideoCodec {
        ALIVC_CODEC_H264_HARDWARE(0),
        ALIVC_CODEC_H264_OPENH264(1),
        ALIVC_CODEC_H264_ADAPTIVE(3);

        public int value;

        VideoCodec(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes run 0 through 16, with the video keys first and the audio keys from 12 on. Because
     * each code is explicit, reordering the constants does not change it.
     */
    public enum ConfigKey {
        VideoCodecIdKey(0),      //视频编码器ID
        VideoWidthKey(1),        //视频编码宽
        VideoHeightKey(2),       //视频编码高
        VideoFormatKey(3),       //视频格式
        VideoStrategyKey(4),     //视频编码策略
        VideoQualityKey(5),      //视频编码质量
        VideoGopSizeKey(6),      //视频GOP
        VideoBpsKey(7),          //视频Bps
        VideoFpsKey(8),          //视频Fps
        VideoAlignKey(9),        //视频对齐方式
        VideoRotateKey(10),      //视频旋转
        VideoCrfKey(11),         //质量因子 Constant Rate Factor
        AudioCodecIdKey(12),     //音频编码器ID
        AudioSampleRateKey(13),  //音频采样率
        AudioChannelsKey(14),    //音频声道数
        AudioFormatKey(15),      //音频格式
        AudioBitRateKey(16);     //音频比特率


        /**
         * The field is public and not final, so it can be read, or reassigned, directly as well as
         * through getValue.
         */
        public int value;

        ConfigKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
