package com.aliyun.svideosdk.common;

import com.aliyun.Visible;

@Visible
public class AliyunAudioSource extends AliyunObject {

    private AliyunAudioSource() {
        super();
    }

    /**
     * 创建一个音频buffer信息类
     *
     * @param channel   音频通道数
     * @param freq      音频采样率
     * @return audio buffer
     */
    public static AliyunAudioSource newBufferAudioSource(int channel, int freq) {
        AliyunAudioSource audioSource = new AliyunAudioSource();
        audioSource.setNativeHandle(audioSource.nativeBufferTypeCreate(channel, freq));
        return audioSource;
    }

    /**
     * 创建一个音频文件信息类
     *
     * @param addr                音频文件路径
     * @param duration            音频的总时长
     * @param startTime           开始时间
     * @param needRenderOnTimeBase 同一音轨是否有需要重新播放
     * @return AliyunAudioSource
     */
    public static AliyunAudioSource newFileAudioSource(String addr, long duration, long startTime, boolean needRenderOnTimeBase) {
        AliyunAudioSource audioSource = new AliyunAudioSource();
        audioSource.setNativeHandle(audioSource.nativeFileTypeCreate(addr, duration, startTime, needRenderOnTimeBase));
        return audioSource;
    }

    /**
     * 返回音频信息ID
     *
     * @return id audio info'id
     */
    public int getAudioSourceId() {
        return nativeGetAudioSourceId(getNativeHandle());
    }

    /**
     * 使用完成之后需要回收资源
     */
    public void release() {
        nativeDestroy(getNativeHandle());
    }

    /**
     * 设置音频效果
     *
     * @param effect 音频效果类
     * @return 错误码，参数无效时为 -2
     */
    public int setAudioEffect(AliyunPip.AliyunAudioEffect effect) {
        if (effect == null) {
            return -2;
        }
        return nativeSetAudioEffect(getNativeHandle(), effect.mEffectType.ordinal(), effect.mEffectParam);
    }

    /**
     * 设置淡入效果
     *
     * @param fade          特效类型
     * @return 错误码
     */
    public int setAudioFadeIn(AliyunPip.AliyunAudioFade fade) {
        return nativeSetAudioFadeIn(mNativeHandle, fade.shapeType, fade.duration);
    }

    /**
     * 设置淡出效果
     *
     * @param fade          特效类型
     * @return 错误码
     */
    public int setAudioFadeOut(AliyunPip.AliyunAudioFade fade) {
        return nativeSetAudioFadeOut(mNativeHandle, fade.shapeType, fade.duration);
    }


    /**
     * 设置降噪等级
     *
     * @param level         降噪等级 0 - 100
     * @return 错误码，参数无效时为 -2
     */
    public int setDenoiseWeight(int level) {
        if (level < 0 || level > 100) {
            return -2;
        }
        return nativeSetDenoiseWeight(getNativeHandle(), (float) level / 100);
    }


    /**
     * 设置此音轨是否可以播放
     *
     * @param needRender true: 播放  false： 暂停
     * @return 错误码
     */
    public int setIsStarted(boolean needRender) {
        return nativeSetAudioState(getNativeHandle(), needRender ? 0 : 1);
    }


    /**
     * 设置其播放器 音量
     *
     * @param level         0.0 - 1.0    0为静音
     * @return 错误码，参数无效时为 -2
     */
    public int setMixWeight(float level) {
        if (level < 0 || level > 1) {
            return -2;
        }
        return nativeSetMixWeight(getNativeHandle(), level);
    }


    /**
     * 设置此音轨是否参与编码
     *
     * @param needMix true: 参与编码  false： 不参与编码
     * @return 错误码
     */
    public int setNeedMix(boolean needMix) {
        return nativeSetNeedMix(getNativeHandle(), needMix);
    }

    /**
     * 设置是否渲染
     *
     * @param needRender 是否渲染
     * @return 错误码
     */
    public int setNeedRender(boolean needRender) {
        return nativeSetNeedRender(getNativeHandle(), needRender);
    }

    private native long nativeBufferTypeCreate(int channel, int freq);

    private native long nativeFileTypeCreate(String path, long duration, long startTime, boolean needRenderOnTimeBase);

    private native void nativeDestroy(long handle);

    private native int nativeGetAudioSourceId(long handle);

    private native int nativeSetAudioEffect(long handle, int effectType, float effectParam);

    private native int nativeSetAudioFadeIn(long handle, int shapeType, long duration);

    private native int nativeSetAudioFadeOut(long handle, int shapeType, long duration);

    private native int nativeSetAudioState(long handle, int state);

    private native int nativeSetDenoiseWeight(long handle, float weight);

    private native int nativeSetMixWeight(long handle, float weight);

    private native int nativeSetNeedMix(long handle, boolean needMix);

    private native int nativeSetNeedRender(long handle, boolean needRender);

}
