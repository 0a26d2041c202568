/*
 * Builds the "more" options screen. Building is queued in onCreate to run after resume; it sets
 * the title bar and adds three option rows: resume, online customer service and settings. Each
 * row's click handler opens its target screen through QJLauncher, writes a navigation log entry
 * with a short id, then reports the click to the Sensors Data SDK.
 */
package com.lorbefen.android.business.personal.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.personal.ProfileLogUtil;
import com.lorbefen.android.business.personal.widget.OptionInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * tab 选项的"更多"
 */
public class SettingMoreFragment extends OptionListFragment {

    public static final String TAG = "MyProfileFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are not built here. initOptionList is queued through addAfterResumeAction, so the
        // title and list are filled only when that queued action runs, not during onCreate.
        addAfterResumeAction(new QJRunnable(this::initOptionList, "MyProfileFragment:onCreate"));
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.my_profile_fragment;
    }

    /**
     * Back on the title bar goes through the activity's normal back handling rather than finishing
     * it outright. Nothing happens while mActivity is null.
     */
    private void goBack(){
        if (null != mActivity) {
            mActivity.onBackPressed();
        }
    }

    /**
     * 初始化选项列表
     */
    public final void initOptionList() {
        // tool-bar init
        QJTitleLayout titleLayout = mRootView.findViewById(R.id.my_profile_title);
        titleLayout.setTitle(getString(R.string.setting_more));
        titleLayout.setOnTitleBackClickListener(this::goBack);

        // Rows are appended in call order, so the on-screen order is resume, customer service,
        // then settings. Reordering these calls reorders the list.
        ViewGroup itemList = mRootView.findViewById(R.id.option_list);
        // 我的简历
        itemList.addView(fillOptionList(new OptionInfo(getString(R.string.my_resume), null,
                R.drawable.my_profile_icon, this::onMyResumeClick)), getOptionLayoutParams());
        // 在线客服
        itemList.addView(fillOptionList(new OptionInfo(getString(R.string.interview_input_card_title), null,
                R.drawable.customer_service_icon, this::onServiceClick)), getOptionLayoutParams());
        // 设置
         itemList.addView(fillOptionList(new OptionInfo(getString(R.string.setting), null,
                R.drawable.setting_icon, this::onSettingClick)), getOptionLayoutParams());
    }
    /**
     * 我的简历
     */
    @SensorsDataInstrumented
    private void onMyResumeClick(@NonNull View view) {
        // Each handler follows the same order: open the target, log the navigation id (here
        // "my_cv"), then report the click view to the analytics SDK.
        QJLauncher.launchMyResume(mActivity, null, 10003);
        ProfileLogUtil.logNavigateClick("my_cv");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 在线客服
     */
    @SensorsDataInstrumented
    private void onServiceClick(@NonNull View view) {
        Bundle bundle = new Bundle();
        // The target page is given as a relative path with its query string under web_url, and the
        // page title under web_title, in a fresh bundle.
        bundle.putString("web_url", "/callcenter?layoutType=0&loadingType=0");
        bundle.putString("web_title", getString(R.string.interview_customer_report));
        QJLauncher.launchWebView(mActivity, bundle);
        ProfileLogUtil.logNavigateClick("service");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 系统设置
     */
    @SensorsDataInstrumented
    private void onSettingClick(@NonNull View view) {
        // Opens system settings with getContext() rather than mActivity, unlike the resume handler
        // above.
        QJLauncher.launchSysSetting(getContext());
        ProfileLogUtil.logNavigateClick("set");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public PVInfo getPageInfo() {
        // Page-view reporting identifies this screen by the page name "my".
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("my");
        return pvInfo;
    }
}
