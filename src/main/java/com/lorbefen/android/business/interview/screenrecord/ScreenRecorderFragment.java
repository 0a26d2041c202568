/*
 * Hosts the screen recorder page and keeps the screen on while it is shown. In onCreate it makes a
 * ScreenRecorderPresenter and registers it with the base fragment. In onViewCreated it builds the
 * recorder and title views and attaches both to the presenter. Activity results are passed on to
 * the presenter.
 */
package com.lorbefen.android.business.interview.screenrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.statistics.loginfo.PVInfo;

public class ScreenRecorderFragment extends BaseFragment {
    public ScreenRecorderPresenter presenter;
    public ScreenRecorderTitleView titleView;
    public ScreenRecorderView screenRecorderView;

    @Override
    public boolean onBackPressed() {
        // Always returns true. What that means for the back press depends on BaseFragment.
        return true;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_screen_recorder;
    }

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (mActivity != null) {
            // Keeps the display from sleeping while this fragment's activity window is open.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Made and registered before super.onCreate, so the presenter exists when the base class's
        // onCreate runs.
        presenter = new ScreenRecorderPresenter(this);
        addPresenter(presenter);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        screenRecorderView = new ScreenRecorderView(mActivity);
        titleView = new ScreenRecorderTitleView(mActivity);
        screenRecorderView.initView(view);
        titleView.initView(view);

        // Views are attached before super.onViewCreated, so base-class work that follows already
        // sees a presenter with its views.
        presenter.attachView(screenRecorderView, titleView);

        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on with its request code, and permissionResult decides which ones
        // it handles.
        presenter.permissionResult(requestCode, resultCode, data);
    }
}
