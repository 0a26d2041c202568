// Stand-in for the Aliyun short-video SDK (not served): encode-quality type. Only referenced as a
// type (by the copied EncodeConfig class); no constant is used anywhere, so none is declared.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality {
}
