/*
 * Production Retrofit instances, built once when the class is first used. The common and media
 * instances share the default OkHttp client and differ only in host. The upload instance targets
 * the media host through the upload client, with its longer timeouts.
 */
package com.lorbefen.android.network.creator;

import com.lorbefen.android.network.config.QJHttpType;
import com.lorbefen.android.network.config.QjUri;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Only the scalars converter is registered, so service methods exchange bodies as strings or
 * primitives, and the RxJava 2 adapter lets them return RxJava types.
 */
public class RetrofitProduce {
    //线上环境域名(通用网络请求,包含用户接口，绑定面试)
    public static final Retrofit DEFAULT_RETROFIT = new Retrofit.Builder()
            .client(HttpClientWrapper.create(QJHttpType.COMMON))
            .baseUrl(QjUri.COMMON_PRODUCE_HOST)
            .addConverterFactory(ScalarsConverterFactory.create())// 添加其他转换器
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    //线上环境域名(媒体中心服务接口，包含文件上传，播放)
    public static final Retrofit MEDIA_CENTER_RETROFIT = new Retrofit.Builder()
            .client(HttpClientWrapper.create(QJHttpType.COMMON))
            .baseUrl(QjUri.MEDIA_CENTER_PRODUCE_HOST)
            .addConverterFactory(ScalarsConverterFactory.create())// 添加其他转换器
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    //文件上传
    public static final Retrofit UPLOAD_RETROFIT = new Retrofit.Builder()
            .client(HttpClientWrapper.create(QJHttpType.UPLOAD))
            .baseUrl(QjUri.MEDIA_CENTER_PRODUCE_HOST)
            .addConverterFactory(ScalarsConverterFactory.create())// 添加其他转换器
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();
}
