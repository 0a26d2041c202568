/*
 * Keeps a cache mode for each request in a shared concurrent map under a key the caller chooses,
 * and turns request parameters into one string: a GET map becomes key=value pairs sorted by key
 * and joined by '&', and a POST body is written out and read back as UTF-8 text.
 */
package com.lorbefen.android.network.utils;

import com.lorbefen.android.network.config.QJHttpCacheMode;
import com.lorbefen.android.utils.FP;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.RequestBody;

import okio.Buffer;

public class QJHttpUtil {
    //保存的当前请求cacheMode
    public final static Map<String, QJHttpCacheMode> cacheModes = new ConcurrentHashMap<>();

    // 保存请求的缓存模式
    public static void saveCacheMode(String requestKey, QJHttpCacheMode cacheMode) {
        // Saving again under the same key replaces the earlier mode; ConcurrentHashMap rejects
        // null keys and values.
        cacheModes.put(requestKey, cacheMode);
    }

    // 获取请求的缓存模式
    public static QJHttpCacheMode getCacheMode(String requestKey) {
        return cacheModes.get(requestKey);
    }

    //get请求，将所有参数拼接起来
    public static String getParamByGetMethod(Map<String, Object> paramMap) {
        StringBuilder builder = new StringBuilder();
        if (!FP.empty(paramMap)) {
            //key按照字母自然排序
            Set<String> keys = new TreeSet<>(paramMap.keySet());
            for (String key : keys) {
                Object value = paramMap.get(key);
                // A null value leaves the value side empty, so {b=2, a=null} yields "a=&b=2" once
                // the trailing '&' is removed.
                builder.append(key).append("=").append(value == null ? "" : String.valueOf(value)).append("&");
            }
            // Runs only for a non-empty map, where at least one '&' was appended, so the builder
            // always has a character to remove.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    //post请求，将所有参数拼接起来
    public static String getParamByPostMethod(RequestBody requestBody) {
        if (requestBody == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure gives the same empty string as a null body.
            return "";
        }
    }

}
