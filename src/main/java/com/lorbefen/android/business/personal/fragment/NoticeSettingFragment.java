/*
 * Shows notification and recommendation toggles, caching each as 1 or 0 in preferences and keeping
 * them in step with the server. Once the fragment has resumed, setupAll finds the switches,
 * attaches listeners and then loads their state. That state comes from the cache when both keys
 * are stored; otherwise it comes from a GET whose result is cached and applied. Toggling a switch
 * POSTs the new value only when it differs from the cached one.
 */
package com.lorbefen.android.business.personal.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.model.request.SettingSwitchRequest;
import com.lorbefen.android.business.base.model.response.SettingSwitchResponse;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.response.DefaultResponse;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@SuppressLint("UseSwitchCompatOrMaterialCode")
public class NoticeSettingFragment extends BaseFragment {

    /**
     * Both switches are null until initViews runs inside setupAll.
     */
    public Switch notificationSwitch;
    public Switch recommendSwitch;

    private void applySettings(SettingSwitchResponse response) {
        if (response != null && response.data != null) {
            // The cache is written before setChecked. setChecked fires the already-bound
            // listeners, and those then find the cache matching and skip sending a POST.
            PreferencesUtils.putInt("key_switch_notice", response.data.notificationSwitch ? 1 : 0);
            PreferencesUtils.putInt("key_switch_recommend", response.data.recommendSwitch ? 1 : 0);
            notificationSwitch.setChecked(response.data.notificationSwitch);
            recommendSwitch.setChecked(response.data.recommendSwitch);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment's view does not exist yet during onCreate, and initViews reads mRootView, so
        // setup waits until after resume.
        addAfterResumeAction(new QJRunnable(this::setupAll, "NoticeSettingFragment"));
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_notice_setting;
    }

    private void setupAll() {
        // initViews must come first because the other two dereference the switch fields. Listeners
        // are bound before loading, so setChecked in initData triggers them, but the cache checks
        // make those calls no-ops.
        initViews();
        bindListeners();
        initData();
    }

    public final void initViews() {
        QJTitleLayout titleLayout = mRootView.findViewById(R.id.notice_setting_title);
        titleLayout.setTitle(getString(R.string.setting_notice));
        titleLayout.setOnTitleBackClickListener(this::finishPage);

        notificationSwitch = mRootView.findViewById(R.id.setting_notice_switch);
        recommendSwitch = mRootView.findViewById(R.id.setting_recommend_switch);
    }

    private void finishPage() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public final void initData() {
        // 读取本地
        int notice = PreferencesUtils.getInt("key_switch_notice", -1);
        int recommend = PreferencesUtils.getInt("key_switch_recommend", -1);

        // A missing key reads as -1, so one absent value forces a server fetch. For example,
        // notice=1 with recommend=-1 still fetches.
        if (notice != -1 && recommend != -1) {
            // Any listener fired here sees a cached value equal to isChecked and returns without a
            // request.
            notificationSwitch.setChecked(notice == 1);
            recommendSwitch.setChecked(recommend == 1);
            return;
        }

        // Only a success callback is registered; applySettings caches and shows the server's
        // values.
        QJApiClient.builder().method(QJHttpMethod.GET)
                .url("/sirius/v1/setting/getSettings")
                .entityType(SettingSwitchResponse.class)
                .success((ISuccess<SettingSwitchResponse>) this::applySettings)
                .build()
                .request();
    }

    public final void bindListeners() {
        notificationSwitch.setOnCheckedChangeListener(this::onNotificationSwitchChanged);
        recommendSwitch.setOnCheckedChangeListener(this::onRecommendSwitchChanged);
    }

    @SensorsDataInstrumented
    private void onNotificationSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        updateNotificationSwitch(isChecked);
        // Reports the toggle to Sensors Data as a view click, after the update has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    private void onRecommendSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        updateRecommendSwitch(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    public final void updateNotificationSwitch(boolean isChecked) {
        int cached = PreferencesUtils.getInt("key_switch_notice", -1);
        // An unset cache (-1) counts as off, so switching off with nothing cached sends no
        // request.
        boolean current = cached == 1;
        if (current == isChecked) {
            return;
        }
        SettingSwitchRequest req = new SettingSwitchRequest();
        req.on = isChecked;
        // The cache changes only when the server answers successfully. Until then, a repeat toggle
        // is compared against the old cached value.
        QJApiClient.builder().method(QJHttpMethod.POST)
                .url("/sirius/v1/setting/notificationSwitch")
                .raw(req)
                .entityType(DefaultResponse.class)
                .success((ISuccess<DefaultResponse>) response ->
                        PreferencesUtils.putInt("key_switch_notice", isChecked ? 1 : 0))
                .build()
                .request();
    }

    /**
     * Mirrors updateNotificationSwitch, using the recommend key and endpoint.
     */
    public final void updateRecommendSwitch(boolean isChecked) {
        int cached = PreferencesUtils.getInt("key_switch_recommend", -1);
        boolean current = cached == 1;
        if (current == isChecked) {
            return;
        }
        SettingSwitchRequest req = new SettingSwitchRequest();
        req.on = isChecked;
        QJApiClient.builder().method(QJHttpMethod.POST)
                .url("/sirius/v1/setting/recommendSwitch")
                .raw(req)
                .entityType(DefaultResponse.class)
                .success((ISuccess<DefaultResponse>) response ->
                        PreferencesUtils.putInt("key_switch_recommend", isChecked ? 1 : 0))
                .build()
                .request();
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        // Names this screen for page-view statistics.
        pvInfo.pageName("noticeSetting");
        return pvInfo;
    }
}
