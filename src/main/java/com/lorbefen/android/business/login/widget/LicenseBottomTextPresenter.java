/*
 * Wires the three tappable items at the bottom of a license screen. The supervision entry opens a
 * dialog, and the two license entries open an in-app web view whose title is the tapped label's
 * own text. Binding waits until after the activity resumes, and each handler reports the click to
 * Sensors analytics after it has acted.
 */
package com.lorbefen.android.business.login.widget;

import android.view.View;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.personal.widget.SupervisionDialogUtil;
import com.lorbefen.android.thread.QJRunnable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LicenseBottomTextPresenter extends BasePresenter {

    public LicenseBottomTextPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With no host activity there is nothing to look views up in, so the deferred binding is
        // never scheduled.
        if (mActivity == null) {
            return;
        }
        // Views are looked up only when the resume runnable runs, so by then the activity's layout
        // must already contain all three ids.
        addAfterResume(new QJRunnable(this::bindClickListeners, "init_runnable"));
    }

    private void bindClickListeners() {
        mActivity.findViewById(R.id.supervision_text).setOnClickListener(this::onSupervisionClick);
        mActivity.findViewById(R.id.human_power_license).setOnClickListener(this::onHrLicenseClick);
        mActivity.findViewById(R.id.business_permit).setOnClickListener(this::onBusinessLicenseClick);
    }

    @SensorsDataInstrumented
    private void onSupervisionClick(View view) {
        SupervisionDialogUtil.showSupervisionDialog(mActivity);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onHrLicenseClick(View view) {
        // The view must be a TextView; using its displayed text keeps the page title in step with
        // whatever the label shows.
        TextView tv = (TextView) view;
        String str = tv.getText().toString();
        openWebView(str, "/business-license/hr-license");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBusinessLicenseClick(View view) {
        TextView tv = (TextView) view;
        String str = tv.getText().toString();
        openWebView(str, "/business-license/business-license");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void openWebView(String title, String url) {
        QJLauncher.launchWebView(mActivity, title, url, true);
    }
}
