/*
 * Asks the server whether the current user has an online resume and reports the answer through an
 * optional listener. A successful reply with exist set also marks Account as having a resume; a
 * reply with exist false never clears that flag. On failure the listener receives success false
 * and exist false.
 */
package com.lorbefen.android.business.personal;

import com.lorbefen.android.business.base.model.response.OnlineResumeData;
import com.lorbefen.android.business.base.model.response.OnlineResumeResponse;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;

public class OnlineResumeManager {

    public static void checkOnlineResume(OnlineResumeListener callback) {
        QJApiClient.builder()
            .method(QJHttpMethod.GET)
            .url("/sirius/v1/resume/existOnlineResume")
            .entityType(OnlineResumeResponse.class)
            .success((ISuccess<OnlineResumeResponse>) response -> onResumeResponse(callback, response))
            .failure(e -> onResumeError(callback, e))
            .build().request();
    }

    public static void onResumeResponse(OnlineResumeListener callback, OnlineResumeResponse response) {
        OnlineResumeData data = response.data;
        if (data.exist) {
            Account.updateOnlineResume(true);
        }
        if (callback != null) {
            // On this path success is always true, and exist mirrors the server's flag.
            callback.onOnlineResume(true, data.exist);
        }
    }

    /**
     * The exception is not inspected; with a null callback this method does nothing.
     */
    public static void onResumeError(OnlineResumeListener callback, QJHttpException e) {
        if (callback != null) {
            callback.onOnlineResume(false, false);
        }
    }

    /**
     * success tells whether the request completed; exist is false whenever success is false.
     */
    public interface OnlineResumeListener {
        void onOnlineResume(boolean success, boolean exist);
    }
}
