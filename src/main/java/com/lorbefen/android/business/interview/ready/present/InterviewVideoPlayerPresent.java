/*
 * Presenter for the answer-video player screen: it registers a listener on the fragment, turns
 * upload clicks into a storage-permission request that opens the gallery for a video, turns
 * resubmit clicks into a launch of the inspector page, and hands a changed answer back to the
 * hosting activity as its result. The permission helper is built only in a callback queued to run
 * after resume, so requestStoragePermission must not be reached before that callback has run.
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
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.ready.fragment.InterviewVideoPlayerFragment;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.LogUtil;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

/**
 * Description: 视频播放器模块
 */
public class InterviewVideoPlayerPresent extends BasePresenter {

    private static final String TAG = "InterviewVideoPlayerPresent";

    /**
     * Set only by the fragment constructor; every listener callback and permission step reads it.
     */
    public InterviewVideoPlayerFragment playerFragment;
    public RxPermissions rxPermissions;

    /**
     * Callbacks from the fragment; a null question is only logged and leaves the activity result
     * as it was.
     */
    public final InterviewVideoPlayerFragment.Listener fragmentListener = new InterviewVideoPlayerFragment.Listener() {
        @Override
        public void onUploadButtonClicked() {
            LogUtil.d(TAG, "onUploadButtonClicked");
            requestStoragePermission();
        }

        @Override
        public void onResubmitButtonClicked() {
            LogUtil.d(TAG, "onResubmitButtonClicked");
            QJLauncher.launchInterviewInspectorPage(playerFragment.getContext(), playerFragment.getQuestionData(),0);
        }

        @Override
        public void onAnswerMediaChanged(@Nullable InterviewQuestionBean.InterviewQuestionData.Question question) {
            if (question != null) {
                setResultWithQuestion(question);
            } else {
                LogUtil.e(TAG, "onAnswerMediaChanged-question:NULL");
            }
        }
    };

    public InterviewVideoPlayerPresent(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public InterviewVideoPlayerPresent(BaseFragment baseFragment) {
        super(baseFragment);
        playerFragment = (InterviewVideoPlayerFragment) baseFragment;
        playerFragment.setListener(fragmentListener);

        // Queued through addAfterResume rather than run here; initPermissions reads
        // playerFragment.getActivity() when it runs.
        scheduleInitPermissions();
    }

    /**
     * Replaces the activity's result on each call, so the last changed question is the one
     * returned; getContext() is cast to Activity, so the fragment must be attached.
     */
    public final void setResultWithQuestion(InterviewQuestionBean.InterviewQuestionData.Question question) {
        Intent data = new Intent();
        Bundle b = new Bundle();
        // Whatever reads this result must look up the question under this same key.
        b.putParcelable("InterviewReadyFragment_ARGUMENT_INTERVIEW_QUESTION_DATA", question);
        data.putExtras(b);
        ((Activity) playerFragment.getContext()).setResult(InterviewReadyFragment.RESULT_CODE_FOR_VIDEO_PLAYER_PAGE, data);
    }

    public final void scheduleInitPermissions() {
        addAfterResume(new QJRunnable(this::initPermissions, TAG));
    }

    private void initPermissions() {
        rxPermissions = new RxPermissions(playerFragment.getActivity());
    }

    /**
     * requestEach emits one Permission per requested permission, each handled separately by
     * onPermissionResult.
     */
    public final void requestStoragePermission() {
        rxPermissions
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
    }

    /**
     * A denied permission does nothing; only a grant opens the gallery, tagged with the fragment's
     * REQUEST_CODE_FILE_MANAGER.
     */
    private void onPermissionResult(Permission permission) {
        if (permission.granted) {
            // 打开Gallery中的视频界面
            FileManagerUtil.startGalleryForVideo(playerFragment.getActivity(), InterviewVideoPlayerFragment.REQUEST_CODE_FILE_MANAGER);
        }
    }
}
