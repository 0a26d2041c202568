/*
 * Settings page with a title bar, a quit-account button and option rows for the legal protocol,
 * logout account and, in debug builds, developer mode. All views are wired in initViews, which
 * onViewCreated calls with the created view. Quitting clears the login state and the activity
 * stack and then opens login. Logout account first asks for confirmation in a dialog and then
 * opens the verification page with the PHONE_NUMBER argument that MyProfileFragment stores.
 */
package com.lorbefen.android.business.personal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.verify.VerifyLoginMgr;
import com.lorbefen.android.business.personal.widget.OptionInfo;
import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.AppInfoUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SettingFragment extends OptionListFragment {
    @SuppressWarnings("unused")
    public static final String TAG = "SettingFragment";

    @SensorsDataInstrumented
    private void onLogoutClick(View v) {
        // Login state and the activity stack are cleared before the login screen is launched, so
        // the new screen starts without the old session.
        Account.cleanLoginStatus();
        ActivityMgr.get().clear();
        LogAdapter.logout();
        QJLauncher.launchLogin(mActivity);
        // The one-key login is requested after the login page launch.
        VerifyLoginMgr.getInstance().openOneKeyLogin();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBackClick() {
        // mActivity may be null when the fragment is not attached; the back click then does
        // nothing.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @SensorsDataInstrumented
    private void onLegalProtocolClick(View v) {
        QJLauncher.launchLegalProtocol(getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onConfirmLogoutClick(QJDialog dialog, View v) {
        // phoneNumber stays null when there are no arguments or no PHONE_NUMBER key, and
        // launchVerification receives that null.
        String phoneNumber = null;
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("PHONE_NUMBER");
        }
        QJLauncher.launchVerification(getContext(), phoneNumber);

        // The dialog is dismissed after the verification page is launched.
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onLogoutAccountClick(View v) {
        // The themed wrapper applies dialogContentTextStyle to this TextView without an XML
        // layout.
        TextView content = new TextView(new ContextThemeWrapper(mActivity, R.style.dialogContentTextStyle));
        content.setText(R.string.logout_account_tip_content);

        QJDialog dialog = new QJDialog(mActivity)
                .setTitle(mActivity.getString(R.string.logout_account_tip));
        // The positive button continues to onConfirmLogoutClick with this same dialog. The
        // negative button is given only a label here.
        dialog.setPositiveButton(mActivity.getString(R.string.continue_logout), view -> onConfirmLogoutClick(dialog, view))
                .setNegativeButton(mActivity.getString(R.string.consider_more));
        dialog.addToContentView(content, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Back or an outside touch just closes the dialog without starting verification.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDevModeClick(View v) {
        QJLauncher.launchDevMode(getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("my_set");
        return pvInfo;
    }

    public final void initViews(View view) {
        ViewGroup container = view.findViewById(R.id.option_list);
        Context context = getContext();
        // Without a context, no listener or row is set up.
        if (context == null) {
            return;
        }
        QJTitleLayout toolBar = view.findViewById(R.id.tool_bar);
        view.findViewById(R.id.quit_account).setOnClickListener(this::onLogoutClick);
        toolBar.setOnTitleBackClickListener(this::onBackClick);
        toolBar.setTitle(context.getString(R.string.setting));

        OptionInfo legal = new OptionInfo(context.getString(R.string.legal_protocol),
                null, this::onLegalProtocolClick);
        container.addView(fillOptionList(legal), getOptionLayoutParams());

        OptionInfo logoutAccount = new OptionInfo(context.getString(R.string.logout_account),
                null, this::onLogoutAccountClick);
        container.addView(fillOptionList(logoutAccount), getOptionLayoutParams());

        // The developer-mode row is only added when AppInfoUtil reports a debug build.
        if (AppInfoUtil.isDebug(getContext())) {
            // 开发者模式
            OptionInfo devMode = new OptionInfo(context.getString(R.string.dev_mode),
                    null, this::onDevModeClick);
            container.addView(fillOptionList(devMode), getOptionLayoutParams());
        }
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.setting_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews is given the newly created view, and every view it looks up comes from that
        // view.
        initViews(view);
    }
}
