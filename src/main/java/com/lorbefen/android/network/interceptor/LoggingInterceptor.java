/*
 * Logs each request and its response, with the time taken between them, when the HTTP_LOG switch
 * is on; when it is off the request passes straight through. The token header is masked only in
 * the logged text, and the request sent on keeps the real value.
 */
package com.lorbefen.android.network.interceptor;

import android.annotation.SuppressLint;

import com.lorbefen.android.network.config.QJHttpConfigConstant;
import com.lorbefen.android.network.utils.QJHttpUtil;
import com.lorbefen.android.utils.LogUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @desc log 拦截
 */

public class LoggingInterceptor extends BaseInterceptor {

    @Override
    @SuppressLint("DefaultLocale")
    public Response intercept(Chain chain) throws IOException {
        if (!QJHttpConfigConstant.HTTP_LOG) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        long startNs = System.nanoTime();
        // Multipart bodies are logged without their body, since they may carry file data.
        if (request.body() instanceof MultipartBody) {
            // 如果是文件，打印url和header
            LogUtil.e("HttpLog", String.format("http request, Url: %s%nHeader: %s", request.url(), redactToken(request.headers())));
        } else {
            // 打印body中的内容
            LogUtil.e("HttpLog", String.format("http request, Url: %s%nHeader: %sBody:%s", request.url(),
                     redactToken(request.headers()), QJHttpUtil.getParamByPostMethod(request.body())));
        }

        //执行请求，这一步不能忽略
        Response response = chain.proceed(request);

        long endNs = System.nanoTime();
        // peekBody copies at most 1 MiB of the body without consuming it, so callers can still
        // read the full response; a larger body appears cut off in the log.
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        // The elapsed time is nanoseconds divided by 1e6, so 2,500,000 ns prints as 2.5ms; it
        // covers the whole rest of the chain, including the network call.
        LogUtil.logLongStr("HttpLog", String.format("http response, Url: [%s] %njson:%s%nTime:%.1fms%n%s",
                response.request().url(), responseBody.string(), (endNs - startNs) / 1e6d, response.headers()));
        return response;
    }

    // 日志中隐藏token的值
    private static Headers redactToken(Headers headers) {
        // With no token header the same Headers object comes back; otherwise set replaces every
        // token value with *** in a new copy.
        if (headers.get("token") == null) {
            return headers;
        }
        return headers.newBuilder().set("token", "***").build();
    }
}
