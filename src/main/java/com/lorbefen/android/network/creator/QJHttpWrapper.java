/*
 * Builds two shared OkHttp clients once at class load and returns one per request type: IMAGE gets
 * a client without interceptors, and every other type gets one that runs the header and logging
 * interceptors.
 */
package com.lorbefen.android.network.creator;

import com.lorbefen.android.network.config.QJHttpType;
import com.lorbefen.android.network.interceptor.HeaderInterceptor;
import com.lorbefen.android.network.interceptor.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class QJHttpWrapper {
    public static final OkHttpClient defaultClient;
    public static final OkHttpClient imageClient;

    static {
        // Timeouts are in milliseconds: 20 s to connect, 10 s to read and write.
        defaultClient = new OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .build();
        // Uses the same timeouts as the default client.
        imageClient = new OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Returns a shared instance, never a new one; a null type throws NullPointerException at the
     * switch.
     */
    public static OkHttpClient create(QJHttpType httpType) {
        switch (httpType) {
            case IMAGE:
                return imageClient;
            default:
                return defaultClient;
        }
    }
}
