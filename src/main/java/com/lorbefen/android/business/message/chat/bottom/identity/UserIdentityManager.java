/*
 * Fetches the signed-in account's employer-or-employee status from the server and stores it on
 * Account. initUserIdentity builds a GET request carrying the account's user id. The success
 * handler maps the response to a UserIdentity constant, and the failure handler prints and reports
 * the error under the tag "isb". Nothing is returned to the caller; the result is only visible
 * through Account.
 */
package com.lorbefen.android.business.message.chat.bottom.identity;

import com.lorbefen.android.business.base.model.response.UserIdentifyResponse;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.message.report.MessageReportManager;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;

public class UserIdentityManager {

    public static void initUserIdentity() {
        QJApiClient.builder()
            .method(QJHttpMethod.GET)
            .url("/zm/v1/job/sirius/me/isb")
            .param("userId", Account.getAccountUserId())
            .entityType(UserIdentifyResponse.class)
            .success((ISuccess<UserIdentifyResponse>) UserIdentityManager::handleUserIdentifyResponse)
            .failure(UserIdentityManager::handleUserIdentifyError)
            .build()
            .request();
    }

    private static void handleUserIdentifyResponse(UserIdentifyResponse response) {
        // A missing response or identity block leaves the stored identity untouched instead of
        // falling back to a default.
        if (response == null || response.userIdentify == null) {
            return;
        }

        // When isEmployer is true, EMPLOYER (0) is stored; otherwise EMPLOYEE (1) is stored.
        Account.updateUserIdentity(response.userIdentify.isEmployer ? UserIdentity.EMPLOYER : UserIdentity.EMPLOYEE);
    }

    private static void handleUserIdentifyError(QJHttpException error) {
        error.printStackTrace();
        MessageReportManager.infoRequestError("isb", error.getMessage());
    }

}
