package com.lorbefen.android.record;

import android.content.Context;

/**
 * 视频合成(转码)接口，具体实现见{@link com.lorbefen.android.record.core.ComposeFactory}
 */
public interface IVideoCompose {

    void init(Context context);

    /**
     * 合成视频
     *
     * @param srcPath  视频源路径
     * @param desPath  合成后视频输出路径
     * @param callback 合成回调
     */
    void compose(String srcPath, String desPath, IComposeCallback callback);

    void cancelCompose();

    void release();

    /**
     * 生成合成所需的配置
     */
    String generateConfig(String srcPath);

    interface IComposeCallback {
        void onComposeProgress(int progress);

        void onComposeError(int errorCode);

        void onComposeCompleted();
    }
}
