/*
 * Decides which mock-interview page to open. A single POST asks the server for the user's mock
 * state, and the success handler routes to the matching page. A static isRequesting flag blocks a
 * second dispatch while one is in flight and is cleared by both the success and the failure
 * handler. The listener is told when the request ends, with null on success or the error message
 * on failure.
 */
package com.lorbefen.android.business.interview.emulate;

import android.content.Context;

import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewLaunchInfo;
import com.lorbefen.android.business.base.model.response.RealMockData;
import com.lorbefen.android.business.base.model.response.RealMockResponse;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;

public class EmulatePageManger {
    /**
     * Shared by all callers. It is set before the request and reset by either response handler.
     */
    public static boolean isRequesting;

    public static void emulatePageDispatch(Context context, EmulateDispatchListener listener) {
        emulatePageDispatch(context, listener, false);
    }

    /**
     * @param reportEnter，是否是外部入口进入，如果是外部入口，需要上报点击事件
     */
    public static void emulatePageDispatch(Context context, EmulateDispatchListener listener, boolean reportEnter) {
        // The entry click is reported even when the request below is then skipped as a duplicate.
        if (reportEnter) {
            reportEnterClick();
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        QJApiClient.builder().method(QJHttpMethod.POST)
                .url("/zm/v1/interview/mock/exist-mock-real")
                .entityType(RealMockResponse.class)
                .success((ISuccess<RealMockResponse>) response -> {
                    handleDispatchSuccess(listener, context, reportEnter, response);
                })
                .failure(callback -> {
                    handleDispatchFailure(listener, callback);
                })
                .build().request();
    }

    public static void handleDispatchFailure(EmulateDispatchListener listener, QJHttpException callback) {
        isRequesting = false;
        if (listener != null) {
            listener.onDispatchPageEnd(callback.getMessage());
        }
    }

    public static void handleDispatchSuccess(EmulateDispatchListener listener, Context context, boolean reportEnter, RealMockResponse response) {
        isRequesting = false;
        if (listener != null) {
            // The listener is notified before any navigation, so its callback runs whichever
            // branch below is taken.
            listener.onDispatchPageEnd(null);
        }
        RealMockData realMock = response.data;
        // 有进行中的面试，直接跳转过去
        if (realMock.interviewId != null ) {
            InterviewLaunchInfo launchInfo = InterviewLaunchInfo.builder()
                    .mockInterview(true)
                    .mockType(1)
                    .companyId(null)
                    .jobCategory(null).build();
            QJLauncher.launchInterviewCategoryPage(context, launchInfo);
            return;
        }
        // 答过
        if (reportEnter && realMock.existMockRealFinish) {
            QJLauncher.launchInterviewMainPage(context, null);
            return;
        }
        // 已有简历
        if (realMock.existCv) {
            QJLauncher.launchEmulateSelectType(context);
            return;
        }

        // Reached only when the user has no resume. Opens the resume step, passing true only when
        // the user has never finished a mock interview.
        QJLauncher.launchEmulateCV(context, !realMock.existMockRealFinish);
    }

    public static void reportEnterClick() {
        QJReport.click(new ClickInfo("exam_mock_home_click_enter"));
    }

    public static void historyGoShareReport() {
        QJReport.custom(new CustomInfo("exam_mock_history_go_share"));
    }

    public static void listClickReport() {
        QJReport.click(new ClickInfo("exam_mock_list_click_enter"));
    }

    public interface EmulateDispatchListener {
        void onDispatchPageEnd(String errMsg);
    }
}
