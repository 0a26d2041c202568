/*
 * Builds three OkHttp clients once, at class initialization, and hands them out by request kind.
 * The default and upload clients carry the same header and logging interceptors and differ only in
 * timeouts, while the image client has no interceptors. create returns these shared instances, so
 * all callers of a kind share one client.
 */
package com.lorbefen.android.network.creator;

import com.lorbefen.android.network.config.QJHttpConfigConstant;
import com.lorbefen.android.network.config.QJHttpType;
import com.lorbefen.android.network.interceptor.HeaderInterceptor;
import com.lorbefen.android.network.interceptor.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientWrapper {
    public static final OkHttpClient defaultClient;
    public static final OkHttpClient imageClient;
    public static final OkHttpClient uploadClient;

    static {
        // Interceptors run in the order added, so LoggingInterceptor receives the request as
        // HeaderInterceptor passes it on.
        defaultClient = new OkHttpClient.Builder()
                .connectTimeout(QJHttpConfigConstant.TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(QJHttpConfigConstant.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(QJHttpConfigConstant.WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                //添加网络拦截器
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .build();

        // With no interceptors, image requests skip HeaderInterceptor and LoggingInterceptor.
        imageClient = new OkHttpClient.Builder()
                .connectTimeout(QJHttpConfigConstant.TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(QJHttpConfigConstant.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(QJHttpConfigConstant.WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        // Allows 100 s each for connect, read and write, against 20 s connect and 10 s read and
        // write on the default client.
        uploadClient = new OkHttpClient.Builder()
                .connectTimeout(QJHttpConfigConstant.UPLOAD_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(QJHttpConfigConstant.UPLOAD_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(QJHttpConfigConstant.UPLOAD_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                //添加网络拦截器
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    /**
     * LOG and COMMON both get the default client; a null type makes the switch throw
     * NullPointerException.
     */
    public static OkHttpClient create(QJHttpType type) {
        switch (type) {
            case IMAGE:
                return imageClient;
            case UPLOAD:
                return uploadClient;
            case COMMON:
            default:
                return defaultClient;
        }
    }
}
