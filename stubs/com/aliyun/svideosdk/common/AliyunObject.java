// Stand-in for the Aliyun short-video SDK (not served): base of objects backed by a native handle
// (used by the copied AliyunAudioSource class; no native library exists in the stand-in).
package com.aliyun.svideosdk.common;

public class AliyunObject {

    protected long mNativeHandle;

    protected AliyunObject() {
    }

    protected long getNativeHandle() {
        return mNativeHandle;
    }

    protected void setNativeHandle(long handle) {
        mNativeHandle = handle;
    }
}
