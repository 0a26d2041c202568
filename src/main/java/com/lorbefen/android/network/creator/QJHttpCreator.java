/*
 * Chooses the Retrofit instance for an endpoint path and resolves the H5 and log host roots. Both
 * host methods read the "gDevEnvironment" runtime entry on every call, so a change takes effect on
 * the next call.
 */
package com.lorbefen.android.network.creator;

import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.network.config.QJHttpEnvironmentType;
import com.lorbefen.android.network.config.QjUri;
import com.lorbefen.android.utils.FP;

import retrofit2.Retrofit;

public class QJHttpCreator {
    public static Retrofit selectRetrofit(String url) {
        // An empty path skips all matching and gets the common Retrofit.
        if (!FP.empty(url)) {
            // Tested before the media list because FILE_UPLOAD_URL is in both lists. Moving it
            // later would route uploads to the media instance, which in production uses the
            // default client's shorter timeouts.
            if (QjUri.FILE_UPLOAD_URL.equals(url)) {
                return RetrofitWrapper.createUploadRetrofit();
            }
            if (QjUri.userCenterInterList.contains(url)) {
                return RetrofitWrapper.createUserCenterRetrofit();
            }
            if (QjUri.mediaCenterInterList.contains(url)) {
                return RetrofitWrapper.createMediaCenterRetrofit();
            }
        }
        return RetrofitWrapper.createCommonRetrofit();
    }

    public static QJApiService getApiService(String url) {
        // Retrofit.create builds a new service proxy on each call, on the instance chosen for this
        // path.
        return selectRetrofit(url).create(QJApiService.class);
    }

    /**
     * 根据环境获取H5的域名
     */
    public static String getH5Host() {
        Object value = RunTime.getInstance().get("gDevEnvironment");
        int currentEnvironment = QJHttpEnvironmentType.PRODUCE.getType();
        if (value instanceof Integer) {
            // A missing or non-Integer value leaves the production code. A value of 1 gives the
            // test host, and any other integer, such as 2 or 7, gives the develop host.
            currentEnvironment = (int) value;
        }

        if (currentEnvironment == QJHttpEnvironmentType.PRODUCE.getType()) {
            return QjUri.H5_API_PRODUCE_HOST;
        } else if (currentEnvironment == QJHttpEnvironmentType.TEST.getType()) {
            return QjUri.H5_API_TEST_HOST;
        } else {
            return QjUri.H5_API_DEVELOP_HOST;
        }
    }

    /**
     * 根据环境获取日志的域名
     */
    public static String getLogHost() {
        Object value = RunTime.getInstance().get("gDevEnvironment");
        int currentEnvironment = QJHttpEnvironmentType.PRODUCE.getType();
        if (value instanceof Integer) {
            currentEnvironment = (int) value;
        }

        if (currentEnvironment == QJHttpEnvironmentType.PRODUCE.getType()) {
            return QjUri.LOG_API_PRODUCE_HOST;
        } else if (currentEnvironment == QJHttpEnvironmentType.TEST.getType()) {
            return QjUri.LOG_API_TEST_HOST;
        } else {
            return QjUri.LOG_API_DEVELOP_HOST;
        }
    }
}
