/*
 * Drives the avatar step of the onboarding guide. It shows the account's current avatar and leaves
 * the next button disabled while there is none. Clicking the avatar opens the avatar editor when
 * no URL is known, or an image preview otherwise. Event bus events then switch the loading
 * animation on and off and swap in the new avatar. The jump and next buttons both open the same
 * work-experience web page and report which button was used. The fragment registers on the event
 * bus in onViewCreated and unregisters in onDestroy, and the views must be found before any event
 * handler touches them.
 */
package com.lorbefen.android.business.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.browser.BrowserActivity;
import com.lorbefen.android.business.browser.util.BrowserUtil;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.eventbus.BindEventBus;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DataHolder;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;

@BindEventBus
public class GuideAvatarFragment extends BaseFragment {

	public QJTitleLayout titleLayout;
	public TextView jumpButton;
	public ImageView avatarImage;
	public DisableAlphaButton nextButton;
	public LottieAnimationView loadingView;
	/**
	 * Current avatar URL, taken from the account and replaced by each non-empty avatar event. Its
	 * emptiness decides what an avatar click does.
	 */
	public String avatarUrl;

	@Override
	public int setLayoutResourceId() {
		return R.layout.fragment_guide_avatar;
	}

	@Override
	public PVInfo getPageInfo() {
		PVInfo pvInfo = new PVInfo();
		pvInfo.pageName("guide_avatar");
		return pvInfo;
	}

	public final void initView(View view) {
		titleLayout = view.findViewById(R.id.guide_title);
		jumpButton = view.findViewById(R.id.guide_jump);
		avatarImage = view.findViewById(R.id.guide_avatar_image);
		nextButton = view.findViewById(R.id.guide_avatar_button);
		loadingView = view.findViewById(R.id.guide_avatar_loading);

		avatarUrl = Account.getAccountAvatar();
		if (FP.empty(avatarUrl)) {
			nextButton.setEnabled(false);
		} else {
			// The camera icon is passed as the placeholder for the bound image.
			ImageBinder.bind(avatarImage, avatarUrl, R.drawable.ic_camera);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registering before initView means an event delivered in between would find the view
		// fields still null.
		EventBusHelper.register(this);
		initView(view);
		bindListeners();
	}

	@Subscribe
	public void onAvatarChange(Event<String> event) {

		// The two codes are checked independently: the first only shows the loading animation, and
		// the second hides it and applies the result.
		if (event.getCode() == EventCode.EVENT_CODE_HIDE_AVATAR_PREVIEW) {
			loadingView.setVisibility(View.VISIBLE);
		}

		if (event.getCode() == EventCode.EVENT_CODE_GUIDE_AVATAR) {
			loadingView.setVisibility(View.GONE);
			// An empty result shows the error image and disables next, so the guide cannot advance
			// without an avatar.
			if (FP.empty(event.getData())) {
				avatarImage.setImageResource(R.drawable.ic_image_error);
				nextButton.setEnabled(false);
			} else {
				avatarUrl = event.getData();
				ImageBinder.bind(avatarImage, avatarUrl);
				nextButton.setEnabled(true);
			}
		}
	}

	public final void bindListeners() {
		titleLayout.setOnTitleBackClickListener(this::onBackClicked);
		avatarImage.setOnClickListener(this::onAvatarClicked);
		jumpButton.setOnClickListener(this::onJumpClicked);
		nextButton.setOnClickListener(this::onNextClicked);
	}

	private void onBackClicked() {
		requireActivity().finish();
		// The activity is finished before the back click is reported.
		GuideReportManager.backBtnClick("guide_avatar");
	}

	@SensorsDataInstrumented
	private void onAvatarClicked(View v) {
		if (FP.empty(avatarUrl)) {
			QJLauncher.launchEditAvatar(getContext());
		} else {
			// The preview data travels through the shared DataHolder singleton. Both keys are
			// written before the browser is launched at index 0.
			DataHolder dataHolder = DataHolder.getInstance();
			dataHolder.setString("images", BrowserUtil.createDataForImagePreview(avatarUrl));
			dataHolder.setInt("source", BrowserActivity.Source.AVATAR_EDIT);
			QJLauncher.launchBrowser(mActivity, 0);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@SensorsDataInstrumented
	private void onJumpClicked(View v) {
		openWorkExperience();
		GuideReportManager.jumpBtnClick("guide_avatar");
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@SensorsDataInstrumented
	private void onNextClicked(View v) {
		openWorkExperience();
		GuideReportManager.nextBtnClick("guide_avatar");
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public final void openWorkExperience() {
		Bundle pageBundle = new Bundle();
		pageBundle.putString("web_url", "/social/guide-work-experience?layoutType=1&loadingType=1");
		// The path is relative, and the web_host flag is sent along with it to the launcher.
		pageBundle.putBoolean("web_host", true);
		QJLauncher.launchWebView(getContext(), pageBundle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.unregister(this);
	}

}
