/*
 * Legal declaration page built as a list of option rows. Four rows (user service agreement,
 * privacy policy and the two licenses) go into the protocol_list container, without backgrounds
 * and at this class's row size. The supervision row is appended to the fragment's root view with
 * the parent's layout params and keeps its background. Web rows open an in-app web view titled
 * with the same string resource as the row label, and the supervision row opens a dialog; each
 * handler then reports the click to Sensors.
 */
package com.lorbefen.android.business.personal.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.personal.widget.OptionInfo;
import com.lorbefen.android.business.personal.widget.SupervisionDialogUtil;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @description: 法律声明界面
 */
public class LegalProtocolFragment extends OptionListFragment {
    public static final String TAG = "LegalProtocolFragment";

    @Override
    public int setLayoutResourceId() {
        return R.layout.legal_protocol_fragment;
    }

    @Override
    public ViewGroup.MarginLayoutParams getOptionLayoutParams() {
        // Each row spans the full width at the inherited OPTION_HEIGHT; FrameLayout params can be
        // returned here because they are also MarginLayoutParams.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, OPTION_HEIGHT);
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("my_set_legal");
        return pvInfo;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so any setup the parent does on the view comes first.
        initOptions(view);
    }

    private void closeActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Returns the same frame so the call can wrap fillOptionList inline.
     */
    public final FrameLayout removeBackground(FrameLayout frameLayout) {
        frameLayout.setBackground(null);
        return frameLayout;
    }

    public final void initOptions(View view) {
        ViewGroup protocolList = view.findViewById(R.id.protocol_list);
        QJTitleLayout titleLayout = view.findViewById(R.id.top_bar);
        // Requires an attached activity, since the title and every row label are read from its
        // string resources.
        titleLayout.setTitle(mActivity.getString(R.string.legal_declare));
        titleLayout.setOnTitleBackClickListener(this::closeActivity);
        // Each row gets a fresh params object from getOptionLayoutParams, so the rows do not share
        // one instance.
        protocolList.addView(removeBackground(fillOptionList(new OptionInfo(mActivity.getString(R.string.user_service_protocol), null, this::onUserServiceClick))), getOptionLayoutParams());
        protocolList.addView(removeBackground(fillOptionList(new OptionInfo(mActivity.getString(R.string.privacy_protocol), null, this::onPrivacyClick))), getOptionLayoutParams());
        protocolList.addView(removeBackground(fillOptionList(new OptionInfo(mActivity.getString(R.string.human_power_license), null, this::onHrLicenseClick))), getOptionLayoutParams());
        protocolList.addView(removeBackground(fillOptionList(new OptionInfo(mActivity.getString(R.string.business_permit), null, this::onBusinessLicenseClick))), getOptionLayoutParams());
        ((ViewGroup) view).addView(fillOptionList(new OptionInfo(mActivity.getString(R.string.supervision_and_report), null, this::onSupervisionClick)), super.getOptionLayoutParams());
    }

    @SensorsDataInstrumented
    private void onUserServiceClick(View v) {
        // Paths are relative, and the two license paths match those used by the license links on
        // the login screen; titles come from string resources rather than from the tapped view.
        QJLauncher.launchWebView(mActivity, mActivity.getString(R.string.user_service_protocol),
                "/copy-right/user-service-agreement", true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPrivacyClick(View v) {
        QJLauncher.launchWebView(mActivity, mActivity.getString(R.string.privacy_protocol),
                "/copy-right/privacy-policy", true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onHrLicenseClick(View v) {
        QJLauncher.launchWebView(mActivity, mActivity.getString(R.string.human_power_license),
                "/business-license/hr-license", true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBusinessLicenseClick(View v) {
        QJLauncher.launchWebView(mActivity, mActivity.getString(R.string.business_permit),
                "/business-license/business-license", true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSupervisionClick(View v) {
        SupervisionDialogUtil.showSupervisionDialog(mActivity);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
