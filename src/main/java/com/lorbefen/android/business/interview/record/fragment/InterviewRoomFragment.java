/*
 * Hosts the interview answering screen by wiring five presenters to one shared InterviewRoomView.
 * onCreate builds and registers the presenters before the base class's onCreate runs, keeps the
 * screen on, and defers initRoom until after resume. initRoom attaches the view to the presenters
 * and hands the fragment arguments to the flow presenter. The flow presenter also receives
 * activity results and back presses.
 */
package com.lorbefen.android.business.interview.record.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.interview.record.presenter.InterviewFlowPresenter;
import com.lorbefen.android.business.interview.record.presenter.InterviewPlayerPresenter;
import com.lorbefen.android.business.interview.record.presenter.InterviewRecordPresenter;
import com.lorbefen.android.business.interview.record.presenter.InterviewStatusPresenter;
import com.lorbefen.android.business.interview.record.presenter.InterviewVoicePresenter;
import com.lorbefen.android.business.interview.record.view.InterviewRoomView;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;

public class InterviewRoomFragment extends BaseFragment {
    public static final String ARGUMENT_KEY_INTERVIEW = "ARGUMENT_KEY_INTERVIEW";
    public InterviewRecordPresenter recordPresenter;
    public InterviewFlowPresenter flowPresenter;
    public InterviewPlayerPresenter playerPresenter;
    public InterviewVoicePresenter voicePresenter;
    public InterviewStatusPresenter statusPresenter;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_interview_record;
    }

    @Override
    public boolean isStatusBarTextDark() {
        return false;
    }

    private void initRoom() {
        //  The view needs to be inflated into a view tree to initialize.
        attachViews();
        // Must follow attachViews so the flow presenter already holds the view when initInterview
        // runs.
        flowPresenter.initInterview(getArguments());
    }

    @Override
    public PVInfo getPageInfo() {
        new PVInfo().pageName("interview_ansing");
        return null;
    }

    /**
     * PRESENTERS
     */
    public final void initPresenters() {
        // Presenters are registered with addPresenter in the order they are created, and each one
        // receives this fragment.
        recordPresenter = new InterviewRecordPresenter(this);
        this.addPresenter(recordPresenter);
        flowPresenter = new InterviewFlowPresenter(this);
        this.addPresenter(flowPresenter);
        playerPresenter = new InterviewPlayerPresenter(this);
        this.addPresenter(playerPresenter);
        voicePresenter = new InterviewVoicePresenter(this);
        this.addPresenter(voicePresenter);
        statusPresenter = new InterviewStatusPresenter(this);
        this.addPresenter(statusPresenter);
    }

    /**
     * VIEWS
     */
    public final void attachViews() {
        // mRootView is cast to ViewGroup, so the root layout must be a ViewGroup. voicePresenter
        // is registered but gets no view here.
        InterviewRoomView interviewRoomView = new InterviewRoomView((ViewGroup) mRootView, this);
        interviewRoomView.initView();
        recordPresenter.attachView(interviewRoomView);
        flowPresenter.attachView(interviewRoomView);
        playerPresenter.attachView(interviewRoomView);
        statusPresenter.attachView(interviewRoomView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter fields stay null until onCreate runs initPresenters.
        if (flowPresenter != null) {
            flowPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (flowPresenter != null) {
            flowPresenter.terminateAnswer();
        }
        // Returns true whether or not a flow presenter exists, after asking it to end the answer.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the presenters are already registered when the base
        // class's onCreate runs.
        initPresenters();
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is visible.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Room setup waits until after resume instead of running inside onCreate.
        addAfterResumeAction(new QJRunnable(this::initRoom, "InterviewRecord"));
    }
}
