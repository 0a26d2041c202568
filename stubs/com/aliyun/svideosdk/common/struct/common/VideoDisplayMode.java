// Stand-in for the Aliyun short-video SDK (not served): how the composer fits a clip into the
// output frame (recorded in the project file only; the stand-in does not scale).
package com.aliyun.svideosdk.common.struct.common;

public enum VideoDisplayMode {
    SCALE,
    FILL
}
