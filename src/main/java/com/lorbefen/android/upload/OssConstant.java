/*
 * Shared limits for OSSManager's client, namely concurrency, retry count and a ten-second timeout,
 * plus sizes and a cancel marker.
 */
package com.lorbefen.android.upload;

public interface OssConstant {

    int OSS_MAX_CONCURRENT_REQUEST = 10; // 最大并发请求数
    int OSS_MAX_ERROR_RETRY = 3; // 失败请求重试次数
    int OSS_DOWNLOAD_BUFFER_SIZE = 2000;

    int MAX_IMAGE_SIZE = 10;

    int DEFAULT_CONNECT_TIME_OUT_MILLISECOND = 10 * 1000;

    String CANCEL = "cancel";

}
