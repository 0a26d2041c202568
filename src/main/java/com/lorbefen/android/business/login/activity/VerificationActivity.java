/*
 * Hosts the verification code screen, backed by a login verification presenter. Tapping the back
 * icon goes through onBackPressed, so a back_click statistic is sent for both the icon and the
 * system back key before the activity closes normally.
 */
package com.lorbefen.android.business.login.activity;

import android.os.Bundle;
import android.view.View;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.login.LoginVerificationPresenter;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 验证码页面
 */
public class VerificationActivity extends BaseActivity {

    @Override
    public PVInfo getPageInfo() {
        final PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("identify");
        return pvInfo;
    }

    @Override
    public void onBackPressed() {
        QJReport.click(new ClickInfo("back_click"));
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is registered before super.onCreate runs.
        addPresenter(new LoginVerificationPresenter(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificate);
        // 取消
        setupBackButton();
    }

    public final void setupBackButton() {
        findViewById(R.id.back_icon).setOnClickListener(this::onBackIconClicked);
    }

    @SensorsDataInstrumented
    private void onBackIconClicked(View view) {
        // Reusing onBackPressed keeps a single path for reporting and closing.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
