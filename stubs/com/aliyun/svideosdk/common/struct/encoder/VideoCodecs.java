// Stand-in for the Aliyun short-video SDK (not served): codec choice; the stand-in recorder/composer
// only writes it into the clip description.
package com.aliyun.svideosdk.common.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE,
    H264_SOFT_OPENH264
}
