// Stand-in for the Aliyun short-video SDK (not served): hands out the stand-in importer.
package com.aliyun.svideosdk.importer.impl;

import android.content.Context;

import com.aliyun.svideosdk.importer.AliyunIImport;

public final class AliyunImportCreator {

    private AliyunImportCreator() {
    }

    public static AliyunIImport getImportInstance(Context context) {
        return new StandInImport(context);
    }
}
