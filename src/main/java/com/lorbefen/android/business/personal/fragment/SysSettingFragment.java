/*
 * Builds the settings screen once the view exists. It sets the title bar and back action, wires
 * the quit-account button to Account.logout, and adds four option rows: legal protocol, account
 * management, notifications and about. Each row opens its screen through QJLauncher and then
 * reports the click to the Sensors Data SDK. Back on the title bar finishes the host activity.
 */
package com.lorbefen.android.business.personal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.personal.widget.OptionInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 设置
 */
public class SysSettingFragment extends OptionListFragment {

    public static final String TAG = "SettingFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment to take part in the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs against the view just created. initView's parameter named mRootView shadows
        // the inherited field, so every lookup there uses this view.
        initView(view);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.setting_fragment;
    }

    public final void initView(View mRootView) {
        ViewGroup itemList = mRootView.findViewById(R.id.option_list);
        Context context = getContext();
        // Without an attached context this returns before any listener, title or row is set,
        // leaving the screen empty. The option list is looked up first but not used in that case.
        if (context == null) {
            return;
        }
        QJTitleLayout titleLayout = mRootView.findViewById(R.id.tool_bar);
        mRootView.findViewById(R.id.quit_account).setOnClickListener(this::onQuitAccountClick);
        titleLayout.setOnTitleBackClickListener(this::goBack);
        titleLayout.setTitle(context.getString(R.string.setting));

        itemList.addView(fillOptionList(new OptionInfo(context.getString(R.string.legal_protocol), null,
                this::onLegalProtocolClick)), getOptionLayoutParams());
        // The static account handler needs a Context, so the lambda captures the non-null context
        // fetched above instead of calling getContext at click time.
        itemList.addView(fillOptionList(new OptionInfo(context.getString(R.string.account_manage),
                null, (view)->onAccountManageClick(context, view))), getOptionLayoutParams());
        // 消息通知
        itemList.addView(fillOptionList(new OptionInfo(context.getString(R.string.setting_notice), null,
                this::onNoticeSettingClick)), getOptionLayoutParams());

        // Rows appear in the order added: legal protocol, account management, notifications,
        // about.
        itemList.addView(fillOptionList(new OptionInfo(context.getString(R.string.setting_about), null,
                this::onAboutClick)), getOptionLayoutParams());
    }

    /**
     * Back here finishes the whole host activity instead of going through onBackPressed, and does
     * nothing while mActivity is null.
     */
    private void goBack(){
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    /**
     * 退出账户
     */
    @SensorsDataInstrumented
    private void onQuitAccountClick(@NonNull View view) {
        // Logout receives the host activity. The click is reported to analytics only after logout
        // returns.
        Account.logout(mActivity);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 法律协议点击
     *
     */
    @SensorsDataInstrumented
    private void onLegalProtocolClick(@NonNull View view) {
        QJLauncher.launchLegalProtocol(getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 账号管理
     */
    @SensorsDataInstrumented
    public static void onAccountManageClick(@NonNull Context context, View view) {
        QJLauncher.launchAccountManage(context);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 消息设置点击
     */
    @SensorsDataInstrumented
    private void onNoticeSettingClick(@NonNull View view) {
        QJLauncher.launchNoticeSettingPage(getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 关于
     */
    @SensorsDataInstrumented
    private void onAboutClick(@NonNull View view) {
        QJLauncher.launchAbout(getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        // Page-view reporting identifies this screen by the page name "my_set".
        pvInfo.pageName("my_set");
        return pvInfo;
    }
}
