/*
 * Declares Retrofit endpoints whose @Url argument is resolved against each instance's base URL;
 * get sends the map as query parameters, post and upload both send a POST body, and all emit the
 * response body as a String.
 */
package com.lorbefen.android.network.creator;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface QJApiService {
    /**
     * Get 请求
     */
    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * Post 请求
     */
    @POST
    Observable<String> post(@Url String url, @Body RequestBody body);

    /**
     * UPLOAD 请求
     */
    @POST
    Observable<String> upload(@Url String url, @Body MultipartBody file);
}
