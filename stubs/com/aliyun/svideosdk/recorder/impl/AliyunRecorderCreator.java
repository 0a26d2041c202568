// Stand-in for the Aliyun short-video SDK (not served): hands out the stand-in recorder.
package com.aliyun.svideosdk.recorder.impl;

import android.content.Context;

import com.aliyun.svideosdk.recorder.AliyunIRecorder;

public final class AliyunRecorderCreator {

    private AliyunRecorderCreator() {
    }

    public static AliyunIRecorder getRecorderInstance(Context context) {
        return new StandInRecorder(context);
    }
}
