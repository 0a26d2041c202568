/*
 * Re-encodes one source video into a fixed 720x1280 output through the Aliyun short-video SDK.
 * init must run first, since it creates the importer and composer that the other methods use.
 * compose turns the source path into a project configuration via generateConfig, hands it to the
 * composer with the destination path, and forwards each progress, error and completion event to
 * the caller's callback.
 */
package com.lorbefen.android.record.core.impl;

import android.content.Context;

import com.aliyun.svideosdk.common.struct.common.AliyunVideoClip;
import com.aliyun.svideosdk.common.struct.common.AliyunVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.editor.AliyunIComposeCallBack;
import com.aliyun.svideosdk.editor.AliyunIVodCompose;
import com.aliyun.svideosdk.editor.impl.AliyunComposeFactory;
import com.aliyun.svideosdk.importer.AliyunIImport;
import com.aliyun.svideosdk.importer.impl.AliyunImportCreator;
import com.lorbefen.android.record.IVideoCompose;
import com.lorbefen.android.utils.MediaUtils;

/**
 * 阿里云视频合成
 */
public class AliYunVideoCompose implements IVideoCompose {

    /**
     * Both fields stay null until init runs, so calling compose, cancelCompose or release before
     * init fails on a null reference.
     */
    public AliyunIVodCompose vodCompose;
    public AliyunIImport importer;

    @Override
    public void init(Context context) {
        importer = AliyunImportCreator.getImportInstance(context);
        vodCompose = AliyunComposeFactory.createAliyunVodCompose();
        vodCompose.init(context);
    }

    @Override
    public void compose(String srcPath, String desPath, IComposeCallback callback) {
        // The configuration is built from the shared importer, so calls to compose should not
        // overlap.
        String config = generateConfig(srcPath);
        vodCompose.compose(config, desPath, new AliyunIComposeCallBack() {
            @Override
            public void onComposeProgress(int i) {
                // A null callback is allowed; the composition still runs, but its events are
                // dropped.
                if (null != callback) {
                    callback.onComposeProgress(i);
                }
            }

            @Override
            public void onComposeError(int i) {
                if (null != callback) {
                    callback.onComposeError(i);
                }
            }

            @Override
            public void onComposeCompleted() {
                if (null != callback) {
                    callback.onComposeCompleted();
                }
            }
        });
    }

    @Override
    public void cancelCompose() {
        vodCompose.cancelCompose();
    }

    @Override
    public void release() {
        importer.release();
        vodCompose.release();
    }

    /**
     * 生成阿里云合成Json配置
     *
     * @param srcPath 视频源路径
     * @return 视频配置json
     */
    @Override
    public String generateConfig(String srcPath) {
        // Clip bounds run from 0 to the file's full duration, so the whole source is used
        // untrimmed.
        long duration = MediaUtils.getMediaDuration(srcPath);
        AliyunVideoClip videoClip = new AliyunVideoClip.Builder()
                .source(srcPath)
                .startTime(0)
                .endTime(duration)
                .duration(duration)
                .build();
        importer.addMediaClip(videoClip);
        // Output settings are fixed here: 24 fps, CRF 25, software H.264, and the source is scaled
        // to 720x1280.
        AliyunVideoParam param = new AliyunVideoParam.Builder()
                .crf(25)
                .frameRate(24)
                .scaleMode(VideoDisplayMode.SCALE)
                .outputWidth(720)
                .outputHeight(1280)
                .videoCodec(VideoCodecs.H264_SOFT_OPENH264)
                .build();
        importer.setVideoParam(param);
        String config = importer.generateProjectConfigure();
        // Removing index 0 leaves the importer empty for the next call; this relies on the
        // importer being empty beforehand, so the clip just added is at index 0.
        importer.removeMediaClip(0);
        return config;
    }

}
