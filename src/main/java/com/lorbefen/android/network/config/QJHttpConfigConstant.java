package com.lorbefen.android.network.config;

public class QJHttpConfigConstant {
    public static final long TIMEOUT = 20 * 1000;//连接超时:20s 需根据服务器情况设置
    public static final long READ_TIMEOUT = 10 * 1000;//读超时:10s 需根据服务器情况设置
    public static final long WRITE_TIMEOUT = 10 * 1000;//写超时:10s 需根据服务器情况设置

    public static final long UPLOAD_TIMEOUT = 100 * 1000;//连接超时:100s 需根据服务器情况设置
    public static final long UPLOAD_READ_TIMEOUT = 100 * 1000;//读超时:100s 需根据服务器情况设置
    public static final long UPLOAD_WRITE_TIMEOUT = 100 * 1000;//写超时:100s 需根据服务器情况设置

    public static boolean HTTP_LOG = true;//是否打印Http请求log
}
