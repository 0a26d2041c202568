// Stand-in for the Aliyun short-video SDK (not served): holder of the audio-effect parameter types
// used by the copied AliyunAudioSource class.
package com.aliyun.svideosdk.common;

public class AliyunPip {

    public enum AudioEffectType {
        NONE
    }

    public static class AliyunAudioEffect {
        public AudioEffectType mEffectType = AudioEffectType.NONE;
        public float mEffectParam;
    }

    public static class AliyunAudioFade {
        public int shapeType;
        /** ms */
        public long duration;
    }
}
