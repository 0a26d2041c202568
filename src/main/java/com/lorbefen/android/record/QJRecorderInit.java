/*
 * Registers the short-video SDK with the application context; a null context is ignored.
 */
package com.lorbefen.android.record;

import android.content.Context;

import com.aliyun.svideosdk.AlivcSdkCore;

/**
 * 短视频 SDK 初始化，在 Application 启动时调用
 */
public class QJRecorderInit {

    public static void initRecorder(Context context) {
        if (context == null) {
            return;
        }
        // 注册短视频 SDK
        AlivcSdkCore.register(context.getApplicationContext());
    }
}
