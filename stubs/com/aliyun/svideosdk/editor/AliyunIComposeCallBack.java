// Stand-in for the Aliyun short-video SDK (not served): compose progress callback, called by the
// stand-in composer on the main looper.
package com.aliyun.svideosdk.editor;

public interface AliyunIComposeCallBack {

    /** 0..100 */
    void onComposeProgress(int progress);

    void onComposeError(int errorCode);

    void onComposeCompleted();
}
