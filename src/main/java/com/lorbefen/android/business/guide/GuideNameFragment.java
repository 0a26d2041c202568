/*
 * Guide step where a new user enters a display name and posts it to the user update endpoint, then
 * moves on to the avatar step. onViewCreated binds the views, prefills any name passed in the
 * arguments, then wires listeners. The text watcher enables confirm only while the trimmed text is
 * non-empty and shows the clear button for any text. Confirm trims and checks the name and
 * disables itself while the request runs; both the success and failure callbacks enable it again.
 */
package com.lorbefen.android.business.guide;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.request.ChangeNameRequest;
import com.lorbefen.android.business.base.model.response.ChangeNameResponse;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.base.ui.widget.TextWatcherAdapter;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.business.personal.ProfileLogUtil;
import com.lorbefen.android.business.publish.view.PublishEditText;
import com.lorbefen.android.business.publish.view.PublishRelativeLayout;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.TextUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Objects;

public class GuideNameFragment extends BaseFragment {
	/**
	 * Bundle key for an optional starting name; a missing or empty value leaves the field blank
	 * and confirm disabled.
	 */
	public static final String ARGUMENT_USER_NAME = "argument_user_name";

	public QJTitleLayout titleLayout;
	public ImageView clearButton;
	public DisableAlphaButton confirmButton;
	public PublishEditText nameEdit;

	@Override
	public int setLayoutResourceId() {
		return R.layout.fragment_guide_name;
	}

	@Override
	public PVInfo getPageInfo() {
		PVInfo pvInfo = new PVInfo();
		pvInfo.pageName("guide_name");
		return pvInfo;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before initData and bindListeners use them.
		initView(view);
		initData();
		bindListeners();
	}

	public final void initView(View view) {
		titleLayout = view.findViewById(R.id.guide_title);
		nameEdit = view.findViewById(R.id.guide_name_edit);
		clearButton = view.findViewById(R.id.guide_name_clear);
		confirmButton = view.findViewById(R.id.guide_name_button);
		// Stays disabled until initData or the text watcher finds a usable name.
		confirmButton.setEnabled(false);
	}

	public final void initData() {
		if (getArguments() == null) {
			return;
		}

		String name = getArguments().getString(GuideNameFragment.ARGUMENT_USER_NAME);
		if (FP.empty(name)) {
			return;
		}

		// The watcher is not attached yet, so setting the text here does not update the buttons;
		// they are set by hand below.
		nameEdit.setText(getArguments().getString(GuideNameFragment.ARGUMENT_USER_NAME));
		clearButton.setVisibility(View.VISIBLE);
		confirmButton.setEnabled(true);
	}

	public final void bindListeners() {
		titleLayout.setOnTitleBackClickListener(this::onBackClicked);
		nameEdit.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					// Whitespace-only input keeps the clear button visible but confirm disabled,
					// e.g. "  " trims to empty.
					confirmButton.setEnabled(!FP.empty(s.toString().trim()));
				} else {
					confirmButton.setEnabled(false);
					clearButton.setVisibility(View.GONE);
				}
			}
		});

		nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action or Enter only hides the keyboard and consumes the event; it
				// does not submit the name.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 隐藏键盘
					ViewUtil.hideKeyboard(nameEdit);
					return true;
				}
				return false;
			}
		});
		clearButton.setOnClickListener(this::onClearClicked);
		// Focus, keyboard and the length limit are applied 300 ms later through postDelayed, not
		// during binding.
		nameEdit.postDelayed(this::focusNameEdit, 300);
		confirmButton.setOnClickListener(this::onConfirmClicked);
	}

	private void onBackClicked() {
		requireActivity().finish();
		GuideReportManager.backBtnClick("guide_name");
	}

	@SensorsDataInstrumented
	private void onClearClicked(View v) {
		// Clearing goes through the text watcher, which hides this button and disables confirm.
		nameEdit.setText("");
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@SensorsDataInstrumented
	private void onConfirmClicked(View v) {
		ChangeNameRequest request = new ChangeNameRequest();
		// Leading and trailing spaces are removed before checking and sending, e.g. " Ann " is
		// sent as "Ann".
		request.username = Objects.requireNonNull(nameEdit.getText()).toString().trim();
		if (TextUtil.isIllegalName(request.username)) {
			new QJToast(mActivity).setText(R.string.name_illegal);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}

		// Blocks repeat taps while the update request is pending; each callback below enables it
		// again.
		confirmButton.setEnabled(false);

		QJApiClient.builder().method(QJHttpMethod.POST).url("/qj/v1/user/update").raw(request).entityType(ChangeNameResponse.class)
				.success((ISuccess<ChangeNameResponse>) response -> this.onNameChanged(request, response))
				.failure(e -> this.onNameChangeFailed(e))
				.build().request();

		GuideReportManager.nextBtnClick("guide_name");
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void onNameChanged(ChangeNameRequest request, ChangeNameResponse response) {
		// Logs the name that was sent, not anything from the response, then opens the avatar step.
		ProfileLogUtil.logChangeUserName(request.username);
		QJLauncher.launchGuideAvatarPage(mActivity);
		confirmButton.setEnabled(true);
	}

	private void onNameChangeFailed(QJHttpException error) {
		// Shows the request error's message and lets the user try again.
		new QJToast(mActivity).setText(error.getMessage()).show();
		confirmButton.setEnabled(true);
	}

	public final void focusNameEdit() {
		((PublishRelativeLayout) mRootView).addEditView(nameEdit);
		// Caps further input at 15 characters.
		nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		nameEdit.setFocusable(true);
		nameEdit.setFocusableInTouchMode(true);
		nameEdit.requestFocus();
		ViewUtil.showKeyboard(nameEdit);
	}

}
