/*
 * Guide intro page that loads the user's profile when created and sends the user on to the name
 * step with a suggested name. The profile response updates the account, and the username is kept
 * only when the nickname was not system generated. Back, from the title bar or the system, opens a
 * dialog whose confirm logs out. Logging out clears login state and open activities, switches log
 * and crash reporting away from the account, opens login and restarts one-key login.
 */
package com.lorbefen.android.business.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.response.LoginUserInfoSource;
import com.lorbefen.android.business.base.model.response.MyProfileData;
import com.lorbefen.android.business.base.model.response.MyProfileResponse;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.verify.VerifyLoginMgr;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.statistics.QJCrashManager;
import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GuidePosterFragment extends BaseFragment {

	public QJTitleLayout titleLayout;
	public TextView posterButton;
	public String username;

	@Override
	public int setLayoutResourceId() {
		return R.layout.fragment_guide_poster;
	}

	@Override
	public PVInfo getPageInfo() {
		PVInfo pvInfo = new PVInfo();
		pvInfo.pageName("guide_publicity");
		return pvInfo;
	}

	public final void initView(View view) {
		titleLayout = view.findViewById(R.id.guide_title);
		posterButton = view.findViewById(R.id.guide_poster_button);
	}

	public final void bindListeners() {
		titleLayout.setOnTitleBackClickListener(this::onBackClicked);
		posterButton.setOnClickListener(this::onNextClicked);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		bindListeners();
		// Runs after the listeners are bound, so the next button can be tapped before the profile
		// arrives while username is still null.
		getName();
	}

	private void getName() {
		QJApiClient.builder().method(QJHttpMethod.GET).url("/qj/v1/user/get")
				.entityType(MyProfileResponse.class)
				.success((ISuccess<MyProfileResponse>) response -> this.onProfileLoaded(response))
				.build().request();
	}

	private void onProfileLoaded(MyProfileResponse resp) {
		MyProfileData data = resp.data;
		// resp.data is passed to Account before the null check below.
		Account.updateUserInfo(data);

		if (data != null) {
			username = data.username;
			// A system-generated nickname is dropped so it is not passed on as a suggested name.
			if (data.nicknameSource == LoginUserInfoSource.SYS_GENERATE.getType()) {
				username = null;
			}
		}
	}

	private void onBackClicked() {
		showExitDialog();
		GuideReportManager.backBtnClick("guide_publicity");
	}

	@SensorsDataInstrumented
	private void onNextClicked(View v) {
		// username is null if the profile has not loaded yet or its nickname was system generated.
		QJLauncher.launchGuideNamePage(mActivity, username);
		GuideReportManager.nextBtnClick("guide_publicity");
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public boolean onBackPressed() {
		showExitDialog();
		// Back always shows the exit dialog, and true is returned in every case.
		return true;
	}

	public final void showExitDialog() {
		QJDialog dialog = new QJDialog(getContext());
		dialog.setTitle(getString(R.string.confirm_exit_login))
				.setNegativeButton(getString(R.string.cancel), v -> {
					dialog.dismiss();
					// Cancel only dismisses the dialog and records a choice not to log out.
					GuideReportManager.logoutClick(false);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				})
				.setPositiveButton(getString(R.string.confirm), this::onConfirmLogout).show();
	}

	@SensorsDataInstrumented
	private void onConfirmLogout(View v) {
		// Login state and the activity stack are cleared before the login page is launched.
		Account.cleanLoginStatus();
		ActivityMgr.get().clear();
		// 切换账号，切换日志上传者
		LogAdapter.logout();
		// 切换账号，退出崩溃统计
		QJCrashManager.logout();
		QJLauncher.launchLogin(mActivity);
		// 重新预取号
		VerifyLoginMgr.getInstance().openOneKeyLogin();
		GuideReportManager.logoutClick(true);

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
