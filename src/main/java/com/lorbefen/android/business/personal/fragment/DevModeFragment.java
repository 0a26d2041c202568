/*
 * Developer settings page for choosing the network environment and turning log output on or off.
 * Setup runs after resume: it finds the views, sets the radio group and checkbox from the current
 * state, and only then attaches listeners. Choosing an environment stores it in preferences and in
 * the in-memory RunTime map under the same key, then clears the session and starts login again.
 * The log switch changes the general logger and the HTTP log flag together.
 */
package com.lorbefen.android.business.personal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.login.core.AccountTokenHelper;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.config.QJHttpConfigConstant;
import com.lorbefen.android.network.config.QJHttpEnvironmentType;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DevModeFragment extends BaseFragment {

    public QJTitleLayout titleLayout;
    public RadioGroup environmentGroup;
    public CheckBox logCheckBox;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAfterResumeAction(new QJRunnable(this::setupPage, "DevFragment"));
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_dev_mode;
    }

    /**
     * The order matters. The fields are null until findViews runs, and the radio group and
     * checkbox are set before any listener exists, so those programmatic changes do not trigger an
     * environment switch and a new login.
     */
    private void setupPage() {
        findViews();
        refreshEnvironmentSelection();
        bindListeners();
    }

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    private void closeActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public final void refreshEnvironmentSelection() {
        // Falls back to production when RunTime holds no Integer under the key, for example before
        // any environment has been chosen in this process.
        int env = QJHttpEnvironmentType.PRODUCE.getType();
        Object tag = RunTime.getInstance().get("gDevEnvironment");
        if (tag instanceof Integer) {
            env = (Integer) tag;
        }
        if (env == QJHttpEnvironmentType.PRODUCE.getType()) {
            environmentGroup.check(R.id.dev_environment_produce);
        } else if (env == QJHttpEnvironmentType.TEST.getType()) {
            environmentGroup.check(R.id.dev_environment_test);
        } else {
            environmentGroup.check(R.id.dev_environment_develop);
        }
        logCheckBox.setChecked(LogUtil.isEnable());
    }

    @SuppressLint("NonConstantResourceId")
    public final void bindListeners() {
        titleLayout.setOnTitleBackClickListener(this::closeActivity);
        // Both listeners are static, so they touch no fragment fields and change only global
        // settings.
        environmentGroup.setOnCheckedChangeListener(DevModeFragment::onEnvironmentChanged);
        logCheckBox.setOnCheckedChangeListener(DevModeFragment::onLogSwitchChanged);
    }

    public final void findViews() {
        titleLayout = mRootView.findViewById(R.id.dev_title_layout);
        environmentGroup = mRootView.findViewById(R.id.dev_environment_group);
        logCheckBox = mRootView.findViewById(R.id.dev_log_output);
        titleLayout.setTitle("开发者模式");
    }

    @SensorsDataInstrumented
    public static void onEnvironmentChanged(RadioGroup group, int checkedId) {
        // Each case writes the chosen type to preferences and to RunTime, under the same key that
        // refreshEnvironmentSelection reads.
        switch (checkedId) {
            case R.id.dev_environment_test:
                PreferencesUtils.putInt("gDevEnvironment", QJHttpEnvironmentType.TEST.getType());
                RunTime.getInstance().put("gDevEnvironment", QJHttpEnvironmentType.TEST.getType());
                break;
            case R.id.dev_environment_produce:
                PreferencesUtils.putInt("gDevEnvironment", QJHttpEnvironmentType.PRODUCE.getType());
                RunTime.getInstance().put("gDevEnvironment", QJHttpEnvironmentType.PRODUCE.getType());
                break;
            case R.id.dev_environment_develop:
                PreferencesUtils.putInt("gDevEnvironment", QJHttpEnvironmentType.DEVELOP.getType());
                RunTime.getInstance().put("gDevEnvironment", QJHttpEnvironmentType.DEVELOP.getType());
                break;
            // An unknown id writes nothing, but the session is still cleared below.
            default:
        }
        // Called on every change, after the new value has been stored.
        AccountTokenHelper.clearAndLogin();
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    @SensorsDataInstrumented
    public static void onLogSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.setEnable(isChecked);
        // Keeps the HTTP log flag equal to the general log switch; the HTTP flag is a static
        // field, so the change applies to everything that reads it.
        QJHttpConfigConstant.HTTP_LOG = isChecked;
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
