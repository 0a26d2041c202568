/*
 * Provides helpers that subclasses use to read the current request from an OkHttp chain: its URL,
 * its method, its form-body fields and its query parameters. Each helper reads chain.request()
 * again, so it sees the request as it entered this interceptor, not any copy a subclass later
 * rebuilds. The map-returning helpers keep the request's own field order by filling a
 * LinkedHashMap.
 */
package com.lorbefen.android.network.interceptor;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  这是Interceptor拦截器的基类
 */

public class BaseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }

    /**
     * 服务器请求路径，带有参数
     * @param chain
     * @return
     */
    public HttpUrl getRequestUrl(Chain chain){
        Request request = chain.request();
        return request.url();
    }

    /**
     * 获取请求方法，Get/Post
     * @param chain
     * @return
     */
    public String getMethod(Chain chain){
        Request request = chain.request();
        return request.method();
    }

    public Object getBodyParameters(Chain chain, String key) {
        // Builds the whole form-field map and then looks up one key, so a missing key gives null.
        return getBodyParameters(chain).get(key);
    }

    /**
     * 获取post请求的请求体的参数
     * @param chain
     * @return
     */
    public LinkedHashMap<String, Object> getBodyParameters(Chain chain){
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        Request request = chain.request();
        // Expects the body to be a FormBody; a request with no body, such as a GET, yields an
        // empty map because size stays 0.
        FormBody body = (FormBody)request.body();
        int size = 0;
        if(body != null){
            size = body.size();
        }
        for(int i = 0; i < size; i++){
            String key = body.name(i);
            Object value = body.value(i);
            result.put(key, value);
        }
        return result;
    }

    public Object getUrlParameters(Chain chain, String key){
        // HttpUrl returns the first decoded value for the key, or null when the URL lacks it.
        return chain.request().url().queryParameter(key);
    }

    /**
     * 获取get方式的请求地址的参数
     * @param chain
     * @return
     */
    public LinkedHashMap<String, Object> getUrlParameters(Chain chain){
        LinkedHashMap<String, Object>  result = new LinkedHashMap<>();
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        String key, value;
        int size = httpUrl.querySize();
        for(int i = 0; i < size; i++){
            key = httpUrl.queryParameterName(i);
            value = httpUrl.queryParameterValue(i);
            // A repeated name, as in ?a=1&a=2, keeps only the later value, 2, at the position
            // where the name first appeared.
            result.put(key, value);
        }
        return result;
    }

}
