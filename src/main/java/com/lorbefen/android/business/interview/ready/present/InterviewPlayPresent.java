/*
 * Handles actions on the video playback page: uploading an answer video from the gallery,
 * re-recording, and returning an edited question to the previous page. RxPermissions is built in a
 * task that runs after resume, so permission requests rely on that task having run. Upload asks
 * for read storage and opens the gallery only when it is granted. Re-record goes straight to
 * recording when InterviewDataUtil.isAllRight passes, otherwise it sends the user to the inspector
 * page. Answer media changes set the activity result with the changed question.
 */
package com.lorbefen.android.business.interview.ready.present;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.interview.ready.fragment.InterviewPlayFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.LogUtil;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

public class InterviewPlayPresent extends BasePresenter {
    private static final String TAG = "InterviewPlayPresent";

    private InterviewPlayFragment fragment;

    private RxPermissions permissions;

    private void initPermissions() {
        // Bound to the hosting activity, not the fragment, and built only after resume via
        // scheduleInit; requestStoragePermission depends on it being set.
        permissions = new RxPermissions(fragment.getActivity());
    }

    //返回可编辑的题目数据，更新
    private void sendQuestionResult(InterviewQuestionBean.InterviewQuestionData.Question question) {
        // The question goes back under a fixed key with the video player result code; the context
        // is cast to Activity, so the fragment must be attached to an activity.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("InterviewReadyFragment_ARGUMENT_INTERVIEW_QUESTION_DATA", question);
        intent.putExtras(bundle);
        ((Activity) fragment.getContext()).setResult(InterviewReadyFragment.RESULT_CODE_FOR_VIDEO_PLAYER_PAGE, intent);
    }

    private void scheduleInit() {
        addAfterResume(new QJRunnable(() -> initPermissions(), TAG));
    }

    public InterviewPlayPresent(BaseActivity activity) {
        super(activity);
    }


    public InterviewPlayPresent(BaseFragment fragment) {
        super(fragment);
        // The cast assumes an InterviewPlayFragment; the listener is set and the deferred init
        // scheduled here in the constructor, not in onCreate.
        InterviewPlayFragment df = (InterviewPlayFragment) fragment;

        this.fragment = df;
        this.fragment.setListener(listener);
        scheduleInit();
    }

    // 请求存储权限回调
    private void onStoragePermissionResult(Permission permission) {
        //打开文件管理器
        if (permission.granted) {
            // A denied permission does nothing, with no dialog or report;
            // REQUEST_CODE_FILE_MANAGER tags the gallery request.
            FileManagerUtil.startGalleryForVideo(fragment.getActivity(), InterviewPlayFragment.REQUEST_CODE_FILE_MANAGER);
        }
    }

    private void requestStoragePermission() {
        permissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> onStoragePermissionResult(permission));
    }

    private final InterviewPlayFragment.Listener listener = new InterviewPlayFragment.Listener() {
        @Override
        public void onUploadButtonClicked() {
            LogUtil.d(TAG, "onUploadButtonClicked");
            // A missing question is reported with the literal string "null" as its ID.
            InterviewReportManager.reportVideoPlayerPageClickEvent(fragment.getQuestionData(), fragment.getQuestion() != null ?
                    String.valueOf(fragment.getQuestion().questionID) : "null", "upload");
            //跳转到文件管理器选择文件
            requestStoragePermission();
        }

        @Override
        public void onResubmitButtonClicked() {
            LogUtil.d(TAG, "onResubmitButtonClicked");
            // Both branches rebuild their data with createRetryQuestionData, so recording and the
            // inspector page receive the same retry question set.
            InterviewReportManager.reportVideoPlayerPageClickEvent(fragment.getQuestionData(), fragment.getQuestion() != null ?
                    String.valueOf(fragment.getQuestion().questionID) : "null", "revideo");
            //判断Inspector,如果已权限则直接Record,否则则设置Inspector
            if (InterviewDataUtil.isAllRight(fragment.getQuestionData(), fragment, false)) {
                //跳转到录制重新准备录制
                QJLauncher.launchInterviewRecord(fragment.getContext(), fragment.createRetryQuestionData());
            } else {
                //跳转到准备页重新配置权限或下载
                QJLauncher.launchInterviewInspectorPage(fragment.getActivity(),
                        fragment.createRetryQuestionData(), 0, -1);
            }
        }

        @Override
        public void onAnswerMediaChanged(@Nullable InterviewQuestionBean.InterviewQuestionData.Question question) {
            //更新数据
            if (question != null) {
                // Each non-null change overwrites the activity result, so the caller receives the
                // last question changed; a null question leaves the previous result in place.
                sendQuestionResult(question);
            } else {
                LogUtil.e(TAG, "onAnswerMediaChanged-question:NULL");
            }
        }
    };

}
