/*
 * Shows the About screen: the fragment supplies its layout and a page-view record named
 * "setting_about", then onViewCreated looks up the views and wires the back and logo clicks.
 * Filling in the title and version texts is deferred from onCreate into an action queued on the
 * base class, because those view fields are only assigned later in initView.
 */
package com.lorbefen.android.business.personal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.AppInfoUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关于我们
 */

public class AboutFragment extends BaseFragment {

    public static final String KEY_DEV_MODE = "key_dev_mode";

    public QJTitleLayout titleLayout;
    public ImageView logoView;
    public TextView versionNameView;
    public TextView buildTimeView;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_about;
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("setting_about");
        return pvInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // At onCreate the view fields are still null, so initData runs inside this queued action
        // rather than directly; calling it here would throw a NullPointerException on titleLayout.
        addAfterResumeAction(new QJRunnable(() -> initData(), "AboutOnCreate"));
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        initView(view);
        bindListeners();
    }

    @SuppressLint("SetTextI18n")
    public final void initData() {
        titleLayout.setTitle(getString(R.string.setting_about));
        // The version name and numeric version code are read from mActivity and shown with fixed
        // Chinese labels. The SetTextI18n lint is suppressed because of that concatenation.
        versionNameView.setText("当前版本:  " + AppInfoUtil.getVersionName(mActivity));
        buildTimeView.setText("版本序号:  " +  AppInfoUtil.getVersionCode(mActivity));
        
    }


    public final void initView(View view) {
        titleLayout = view.findViewById(R.id.tool_bar);
        logoView = view.findViewById(R.id.about_app_logo);
        versionNameView = view.findViewById(R.id.about_version_name);
        buildTimeView = view.findViewById(R.id.about_build_time);
    }

    public final void bindListeners() {
        // Back on the title bar finishes the host activity; finishActivity skips the call when
        // mActivity is null.
        titleLayout.setOnTitleBackClickListener(this::finishActivity);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The logo click only reports itself to Sensors Data analytics and triggers no
                // other action.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
