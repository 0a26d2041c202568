/*
 * Verification step that SettingFragment opens after the user confirms logout account. The page
 * sets its title to the verification-code string. Its next-step handler hands the work to
 * LogoutVerificationPresenter.requestAssertApi. The presenter is created and passed to
 * addPresenter in onCreate, before the base onCreate runs.
 */
package com.lorbefen.android.business.personal.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.personal.presenter.LogoutVerificationPresenter;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VerificationFragment extends BaseFragment {
    @SuppressWarnings("unused")
    public static final String TAG = "VerificationFragment";

    /**
     * This is assigned in onCreate, so it is non-null for any handler that runs after creation.
     */
    public LogoutVerificationPresenter presenter;

    @SensorsDataInstrumented
    private void onNextStepClick( View v) {
        presenter.requestAssertApi();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("identify");
        return pvInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is built with this fragment and registered before super.onCreate, so it is
        // already in place when the base class's onCreate runs.
        presenter = new LogoutVerificationPresenter(this);
        addPresenter(presenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QJTitleLayout qjTitleLayout = view.findViewById(R.id.tool_bar);
        // The title text is read through DisplayUtil from the insert_verification_code resource.
        qjTitleLayout.setTitle(DisplayUtil.getString(R.string.insert_verification_code));
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.verification_fragment;
    }
}
