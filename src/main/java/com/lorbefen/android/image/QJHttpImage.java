/*
 * Fetches an image asynchronously with the client that HttpClientWrapper builds for the IMAGE
 * type. The response body stream goes to the success callback, and errors go to the failure
 * callback as a QJHttpException with code 4. The method returns the enqueued Call, so the caller
 * can cancel it.
 */
package com.lorbefen.android.image;

import androidx.annotation.NonNull;

import com.lorbefen.android.network.callback.IFailure;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpType;
import com.lorbefen.android.network.creator.HttpClientWrapper;
import com.lorbefen.android.network.exception.QJHttpException;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 *     使用和HTTP同样的参数获取图片
 */

public class QJHttpImage {
    /**
     * 获取图片
     * @param url url
     * @param success 成功回调
     * @param failure 失败回调
     */
    public static Call getImage(String url, ISuccess<InputStream> success, IFailure failure) {
        // A URL that OkHttp cannot parse is rejected before any request is made: failure is
        // reported on the caller's thread and null is returned.
        if (HttpUrl.parse(url) == null) {
            if (failure != null) {
                failure.onFailure(new QJHttpException(new Throwable(), 4, "unexpected url:"+url));
            }
            return null;
        }
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = HttpClientWrapper.create(QJHttpType.IMAGE).newCall(request);
        // Both callbacks below run later on OkHttp's dispatcher thread, not the caller's.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (failure != null) {
                    failure.onFailure(new QJHttpException(new Throwable(), 4, e.getMessage()));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // The status code is not checked, so any response with a body goes to success.
                if(response.body() != null){
                    if (success != null) {
                        // The stream is passed on unread and is not closed here.
                        success.onSuccess(response.body().byteStream());
                    }
                }else{
                    if (failure != null) {
                        failure.onFailure(new QJHttpException(new Throwable(), 4, "body is null"));
                    }
                }
            }
        });
        return call;
    }
}
