// Stand-in for the Aliyun short-video SDK (not served): which camera the stand-in recorder "uses".
package com.aliyun.svideosdk.common.struct.recorder;

public enum CameraType {
    BACK,
    FRONT
}
