/*
 * Base for lifecycle-aware helpers bound to either a BaseActivity or a BaseFragment, whose
 * dispatch methods call these empty hooks. Whether mFragment is null decides where deferred
 * actions and arguments come from.
 */
package com.lorbefen.android.business.base;

import android.os.Bundle;
import android.view.View;

import com.lorbefen.android.thread.QJRunnable;

public abstract class BasePresenter {
    public static final String AFTER_RESUME_RUNNABLE_NAME = "init_runnable";
    public BaseActivity mActivity;
    public BaseFragment mFragment;

    public BasePresenter(BaseActivity activity) {
        mActivity = activity;
    }

    public BasePresenter(BaseFragment fragment) {
        // Copies the fragment's activity reference at construction, so it stays null if the
        // fragment was not yet attached.
        mActivity = fragment.mActivity;
        mFragment = fragment;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onDestroyView() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onViewCreated(View view) {
    }

    public void addAfterResume(QJRunnable runnable) {
        if (mFragment == null) {
            // Activity-bound presenters defer through the activity's queue, which drains on
            // activity resume.
            mActivity.addAfterResumeAction(runnable);
        } else {
            mFragment.addAfterResumeAction(runnable);
        }
    }

    public Bundle getArguments() {
        if (mFragment == null) {
            // For activities the intent extras stand in for fragment arguments; this is null when
            // the intent has none.
            return mActivity.getIntent().getExtras();
        } else {
            return mFragment.getArguments();
        }
    }
}
