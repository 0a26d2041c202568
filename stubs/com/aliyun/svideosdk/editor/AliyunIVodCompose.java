// Stand-in for the Aliyun short-video SDK (not served): composes an importer project into one file.
package com.aliyun.svideosdk.editor;

import android.content.Context;

public interface AliyunIVodCompose {

    int init(Context context);

    /**
     * Starts composing the project at configPath (as returned by AliyunIImport.generateProjectConfigure)
     * into outputPath; results arrive through callback. @return 0 when started, negative otherwise
     */
    int compose(String configPath, String outputPath, AliyunIComposeCallBack callback);

    /** Stops a running compose; no further callback is made for it. */
    int cancelCompose();

    void release();
}
