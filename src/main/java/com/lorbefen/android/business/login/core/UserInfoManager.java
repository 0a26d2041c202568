/*
 * Fetches the signed-in user's employer status and profile over the network and writes the results
 * into Account. Each update method builds a GET request through QJApiClient and hands the parsed
 * entity to a matching static handler. The identity request also sends the account's user id and
 * reports its failures. The profile request reads the network first and falls back to cache.
 */
package com.lorbefen.android.business.login.core;

import com.lorbefen.android.business.base.model.response.MyProfileResponse;
import com.lorbefen.android.business.base.model.response.UserIdentifyResponse;
import com.lorbefen.android.business.message.report.MessageReportManager;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpCacheMode;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;

public class UserInfoManager {

    public static void updateUserIdentity() {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/job/sirius/me/isb")
                .param("userId", Account.getAccountUserId())
                .entityType(UserIdentifyResponse.class)
                .success((ISuccess<UserIdentifyResponse>) response -> onUserIdentifyResponse(response))
                .failure(e -> onUserIdentifyError(e))
                .build()
                .request();
    }

    /**
     * Prints the trace, then reports the error message under the same short key that ends the
     * request path, so the report can be matched to this call.
     */
    public static void onUserIdentifyError(QJHttpException e) {
        e.printStackTrace();
        MessageReportManager.infoRequestError("isb", e.getMessage());
    }

    public static void onUserIdentifyResponse(UserIdentifyResponse response) {
        // A null response or a missing userIdentify leaves the stored identity as it was.
        if (response != null && response.userIdentify != null) {
            // 0 marks an employer, 1 any other user
            Account.updateUserIdentity(response.userIdentify.isEmployer ? 0 : 1);
        }
    }

    public static void updateUserInfo() {
        QJApiClient.builder()
            .method(QJHttpMethod.GET)
            .cacheMode(QJHttpCacheMode.NETWORK_FIRST_CACHE_AFTER)
            .url("/qj/v1/user/get")
            .entityType(MyProfileResponse.class)
            .success((ISuccess<MyProfileResponse>) response -> onUserProfileResponse(response))
            .build().request();
    }

    /**
     * Stores the response's data object as received; no field is checked at this point.
     */
    public static void onUserProfileResponse(MyProfileResponse response) {
        Account.updateUserInfo(response.data);
    }
}
