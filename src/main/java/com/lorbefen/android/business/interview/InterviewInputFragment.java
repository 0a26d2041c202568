/*
 * Shows a screen for entering an invitation code and posting it to the bind endpoint, then reports
 * back to the hosting activity. After the view is created, views are looked up first, then
 * listeners are attached, then arguments are read, because the later two steps use the views found
 * in the first. A bind shows a loading dialog that cannot be cancelled. Success closes the
 * activity with a refresh result, while failure clears the typed code and shows the error message.
 * The back key, the title back button and a successful bind each set the same refresh result.
 */
package com.lorbefen.android.business.interview;

import listener.BindCodeListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.model.request.BindInterviewRequest;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.InputEditLayout;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.interview.dialog.LoadingDialog;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DeviceUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InterviewInputFragment extends BaseFragment {

    public static final String TAG = "InterviewInputFragment";

    public static final String INTENT_KEY_REQUEST_SUCCESS = "isRequestSuccess";
    public static final String INTENT_KEY_RESULT_SHOULD_REFRESH = "shouldRefresh";
    public static final String ARGUMENT_KEY_AUTO_CREATE = "isAutoCreate";

    public static final int REQUEST_CODE_INTERVIEW_INPUT = 10000;
    public static final int RESULT_CODE_INTERVIEW_INPUT_BIND = 10001;
    public static final int RESULT_CODE_INTERVIEW_INPUT_REFRESH = 10002;

    public QJTitleLayout titleLayout;
    public InputEditLayout codeInputLayout;
    public TextView titleText;
    public ImageView cardPortrait;
    public ImageView cardTelephone;

    public LoadingDialog loadingDialog;

    /**
     * Set from the arguments in applyArguments; when true the heading text is hidden.
     */
    public boolean autoCreate;

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_interview_input;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindListeners();
        applyArguments();
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("intercode");
        return pvInfo;
    }

    public final void initView(View view) {
        titleLayout = view.findViewById(R.id.interviewCodeTitleLayout);
        titleText = view.findViewById(R.id.interviewCodeTitle);
        codeInputLayout = view.findViewById(R.id.interviewCodeEditLayout);

        cardPortrait = view.findViewById(R.id.interviewCodeCardPortrait);
        // Rounds the portrait's corners by 18 dp, converted to pixels for the screen density.
        ImageBinder.bindRoundCorner(cardPortrait, DisplayUtil.dp2px(18.0F), "", R.drawable.interview_code_cardportrait);
        cardTelephone = view.findViewById(R.id.interviewCodeCardTelephone);
    }

    public final void bindListeners() {
        codeInputLayout.setListener(new BindCodeListener(this));
        titleLayout.setOnTitleBackClickListener(this::closePage);
        cardTelephone.setOnClickListener(this::callPhone);
    }

    @Override
    public boolean onBackPressed() {
        // Sets the result before the default back handling, so the result is already in place if
        // the activity finishes.
        setResultRefresh();
        return super.onBackPressed();
    }

    private void closePage() {
        setResultRefresh();
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @SensorsDataInstrumented
    private void callPhone(View view) {
        DeviceUtil.callPhone(mActivity, "13800000000");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void applyArguments() {
        Bundle arguments = getArguments();
        // Missing arguments or a missing key both give false, so the default is the normal mode.
        autoCreate = arguments != null && arguments.getBoolean(ARGUMENT_KEY_AUTO_CREATE);
        if (autoCreate) {
            // INVISIBLE rather than GONE keeps the heading's space, so the rest of the layout does
            // not shift.
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    public final void setResultRefresh() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_RESULT_SHOULD_REFRESH, true);
        mActivity.setResult(RESULT_CODE_INTERVIEW_INPUT_REFRESH, intent);
    }

    public final void showLoading() {
        // Created lazily on the first show and reused afterwards. Turning off cancel stops the
        // user from dismissing it while the request is running.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public final void dismissLoading() {
        // The null check makes this a no-op if the dialog was never shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Static entry point that only forwards to the instance method on the given fragment.
     */
    public static void startBind(InterviewInputFragment fragment, String invitationCode) {
        fragment.bindInvitationCode(invitationCode);
    }

    public final void bindInvitationCode(String invitationCode) {
        showLoading();
        BindInterviewRequest request = new BindInterviewRequest();
        request.invitationCode = invitationCode;
        // The success and failure callbacks are method references on this fragment, and each one
        // dismisses the loading dialog started above.
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/zm/v1/invitation/bind")
                .raw(request)
                .success(this::handleBindSuccess)
                .failure(this::handleBindFailure)
                .build()
                .request();
    }

    private void handleBindSuccess(Object entity) {
        dismissLoading();
        if (mActivity != null) {
            new QJToast(mActivity).setText(DisplayUtil.getString(R.string.toast_bind_succeed)).setNoImageMode().show();
            // The result is set before finish, so the calling activity receives the refresh flag
            // when this screen closes.
            setResultRefresh();
            mActivity.finish();
        }
    }

    private void handleBindFailure(QJHttpException exception) {
        dismissLoading();
        // Clears the rejected code so the user can type it again from empty.
        codeInputLayout.clearCodes();
        // The toast needs the activity, so it is skipped if the fragment is no longer attached.
        if (mActivity != null) {
            new QJToast(mActivity).setText(exception.getMessage()).setNoImageMode().show();
        }
    }
}
