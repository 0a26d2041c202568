// Stand-in for the Aliyun short-video SDK (not served): hands out the stand-in composer.
package com.aliyun.svideosdk.editor.impl;

import com.aliyun.svideosdk.editor.AliyunIVodCompose;

public final class AliyunComposeFactory {

    private AliyunComposeFactory() {
    }

    public static AliyunIVodCompose createAliyunVodCompose() {
        return new StandInVodCompose();
    }
}
