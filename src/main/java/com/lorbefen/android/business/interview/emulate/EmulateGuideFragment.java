/*
 * Entry guide for the mock interview, where the user either uploads a resume or skips straight to
 * choosing an interview type. Uploading opens the resume page with request code 10003.
 * onActivityResult moves on to type selection only when that page returns HAS_CV as true. Both
 * skipping and a successful resume clear this fragment through QJLauncher before launching type
 * selection.
 */
package com.lorbefen.android.business.interview.emulate;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EmulateGuideFragment extends BaseFragment {

    /**
     * Argument key for whether this is a first visit. When it is false the skip button is hidden;
     * when it is missing, or the arguments are null, it counts as true.
     */
    public static final String IS_FIRST = "IS_FIRST";

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_emulate_guide;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView uploadButton = view.findViewById(R.id.upload_button);
        CheckBox authCvButton = view.findViewById(R.id.auth_radio_button);
        // The checkbox is captured here so that its checked state is read at click time, not at
        // setup.
        ViewUtil.onClick(uploadButton, v -> uploadResume(authCvButton, v));
        QJTitleLayout toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setOnTitleBackClickListener(this::closePage);
        TextView skipBtn = view.findViewById(R.id.skip_button);
        if (getArguments() != null && !getArguments().getBoolean(IS_FIRST, true)) {
            skipBtn.setVisibility(View.GONE);
        }
        // The cast requires the skip button's background to be a GradientDrawable; any other
        // drawable throws ClassCastException here.
        GradientDrawable gd = (GradientDrawable) skipBtn.getBackground();
        gd.setColor(DisplayUtil.getColor(R.color.black_alpha_20));
        skipBtn.setOnClickListener(this::onSkipClicked);
    }

    private void closePage() {
        mActivity.finish();
    }

    // 模拟面试：点击跳过
    @SensorsDataInstrumented
    private void onSkipClicked(View v) {
        QJLauncher.clearLastFragment(EmulateGuideFragment.class);
        QJLauncher.launchEmulateSelectType(mActivity);
        QJReport.click(new ClickInfo("exam_mock_entrance_click_skip"));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the resume page in resume-only mode, asks it to return automatically after a
     * successful upload, and passes the checkbox state as AUTH_CV. The request code 10003 must
     * match the one checked in onActivityResult.
     */
    private void uploadResume(CheckBox checkBox, Object object) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ONLY_RESUME", true);
        bundle.putBoolean("AUTO_RETURN_AFTER_CV_SUCCESS", true);
        bundle.putBoolean("AUTH_CV", checkBox.isChecked());
        bundle.putString("MY_RESUME_SOURCE", "ExamMock");
        QJLauncher.launchMyResume(mActivity, bundle, 10003);
        QJReport.click(new ClickInfo("exam_mock_entrance_click_upload_resume"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, or a HAS_CV that is false or absent, leaves the user on this page.
        if (10003 == requestCode && data != null) {
            if (data.getBooleanExtra("HAS_CV", false)) {
                QJLauncher.clearLastFragment(EmulateGuideFragment.class);
                QJLauncher.launchEmulateSelectType(mActivity);
            }
        }
    }
}
