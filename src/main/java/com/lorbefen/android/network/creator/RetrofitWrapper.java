/*
 * Maps the current environment to a prebuilt Retrofit instance for each service group. Each method
 * reads "gDevEnvironment" from RunTime on every call and returns a static field of
 * RetrofitProduce, RetrofitTest or RetrofitDevelop. Those holder classes initialize on first field
 * access, so an environment's instances are not built before its holder is first used.
 */
package com.lorbefen.android.network.creator;

import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.network.config.QJHttpEnvironmentType;

import retrofit2.Retrofit;

public class RetrofitWrapper {
    /**
     * 公共网络请求接口(基础业务-资源,绑定面试)
     */
    public static Retrofit createCommonRetrofit() {
        Object value = RunTime.getInstance().get("gDevEnvironment");
        // Production is the default when the entry is missing or not an Integer; a String "1", for
        // example, still yields production.
        int currentEnvironment = QJHttpEnvironmentType.PRODUCE.getType();
        if (value instanceof Integer) {
            currentEnvironment = (int) value;
        }

        if (currentEnvironment == QJHttpEnvironmentType.PRODUCE.getType()) {
            return RetrofitProduce.DEFAULT_RETROFIT;
        } else if (currentEnvironment == QJHttpEnvironmentType.TEST.getType()) {
            return RetrofitTest.DEFAULT_RETROFIT;
        } else {
            // Any integer other than 0 or 1 lands here, so a value of 7 is treated as develop.
            return RetrofitDevelop.DEFAULT_RETROFIT;
        }
    }

    /**
     * 媒体服务接口(音视频媒体中心服务接口，包含文件上传，播放)
     */
    public static Retrofit createMediaCenterRetrofit() {
        Object value = RunTime.getInstance().get("gDevEnvironment");
        int currentEnvironment = QJHttpEnvironmentType.PRODUCE.getType();
        if (value instanceof Integer) {
            currentEnvironment = (int) value;
        }

        if (currentEnvironment == QJHttpEnvironmentType.PRODUCE.getType()) {
            return RetrofitProduce.MEDIA_CENTER_RETROFIT;
        } else if (currentEnvironment == QJHttpEnvironmentType.TEST.getType()) {
            return RetrofitTest.MEDIA_CENTER_RETROFIT;
        } else {
            return RetrofitDevelop.MEDIA_CENTER_RETROFIT;
        }
    }

    /**
     * 媒体服务接口(音视频媒体中心服务接口，包含文件上传，播放)
     */
    public static Retrofit createUploadRetrofit() {
        // A separate instance from the media one even though the host matches; in production it
        // runs on the upload client.
        Object value = RunTime.getInstance().get("gDevEnvironment");
        int currentEnvironment = QJHttpEnvironmentType.PRODUCE.getType();
        if (value instanceof Integer) {
            currentEnvironment = (int) value;
        }

        if (currentEnvironment == QJHttpEnvironmentType.PRODUCE.getType()) {
            return RetrofitProduce.UPLOAD_RETROFIT;
        } else if (currentEnvironment == QJHttpEnvironmentType.TEST.getType()) {
            return RetrofitTest.UPLOAD_RETROFIT;
        } else {
            return RetrofitDevelop.UPLOAD_RETROFIT;
        }
    }

    /**
     * 用户中心接口(用户模块接口)
     */
    public static Retrofit createUserCenterRetrofit() {
        Object value = RunTime.getInstance().get("gDevEnvironment");
        int currentEnvironment = QJHttpEnvironmentType.PRODUCE.getType();
        if (value instanceof Integer) {
            currentEnvironment = (int) value;
        }

        // In production and test, user center paths share the common DEFAULT_RETROFIT; only
        // develop has a separate user center instance.
        if (currentEnvironment == QJHttpEnvironmentType.PRODUCE.getType()) {
            return RetrofitProduce.DEFAULT_RETROFIT;
        } else if (currentEnvironment == QJHttpEnvironmentType.TEST.getType()) {
            return RetrofitTest.DEFAULT_RETROFIT;
        } else {
            return RetrofitDevelop.USER_CENTER_RETROFIT;
        }
    }
}
