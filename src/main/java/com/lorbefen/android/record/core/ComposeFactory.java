/*
 * Supplies video composition instances; each call builds a new AliYunVideoCompose behind the
 * IVideoCompose interface.
 */
package com.lorbefen.android.record.core;

import com.lorbefen.android.record.IVideoCompose;
import com.lorbefen.android.record.core.impl.AliYunVideoCompose;

/**
 * 视频合成工厂类
 */
public class ComposeFactory {

    /**
     * 创建视频合成实例，默认使用阿里云合成
     */
    public static IVideoCompose createVideoComposeScheduler() {
        return new AliYunVideoCompose();
    }

}
