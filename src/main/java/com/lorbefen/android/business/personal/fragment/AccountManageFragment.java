/*
 * Shows an account management screen: a title bar, a logout entry and one row each for WeChat and
 * DingDing account binding. On creation it subscribes to the event bus and fetches the user
 * profile into Account. Once the view exists it draws placeholder binding rows, then requests the
 * bound-account list and redraws the rows with bound names. Tapping a bound row asks to unbind it,
 * and tapping an unbound row starts that platform's bind verification. A bind-list event on the
 * bus triggers the same reload, so the rows refresh after a bind or unbind finishes elsewhere.
 */
package com.lorbefen.android.business.personal.fragment;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.MyProfileResponse;
import com.lorbefen.android.business.base.model.response.oauth.BindInfo;
import com.lorbefen.android.business.base.model.response.oauth.OAuthBindResponse;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.login.LoginType;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.verify.ThirdLoginManager;
import com.lorbefen.android.business.personal.widget.OptionInfo;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpCacheMode;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号管理
 */
public class AccountManageFragment extends OptionListFragment {

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_account_manage;
    }

    @Override
    public ViewGroup.MarginLayoutParams getOptionLayoutParams() {
        // Each binding row spans the full width at the fixed OPTION_HEIGHT; callers request a
        // fresh instance for every addView call rather than sharing one object.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, OPTION_HEIGHT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so handleEvent stays
        // subscribed for the fragment's whole lifetime rather than just while the view exists.
        EventBusHelper.register(this);
        // Runs before any view exists; the result only updates Account and never touches this
        // screen's widgets.
        loadUserProfile();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initTopBar also starts the first binding-list load, which finds bind_list through
        // mActivity, so the fragment's layout must already be attached to the activity.
        initTopBar(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * Runs on the main thread because the reload rebuilds views; only the bind-list code is acted
     * on, and the Boolean payload is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event<Boolean> event) {
        if (event != null) {
            if (EventCode.EVENT_CODE_BIND_ACCOUNT_LIST == event.getCode()) {
                //重新刷新绑定账号列表
                loadBindAccounts();
            }
        }
    }

    public final void initTopBar(View view) {
        QJTitleLayout topLayout = view.findViewById(R.id.top_bar);
        topLayout.setTitle(mActivity.getString(R.string.account_manage));
        topLayout.setOnTitleBackClickListener(this::finishActivity);
        view.findViewById(R.id.logout_account).setOnClickListener(this::onLogoutAccountClick);
        loadBindAccounts();
    }

    /**
     * No failure callback is registered, so a failed request leaves the stored user info
     * unchanged.
     */
    public final void loadUserProfile() {
        QJApiClient.builder()
            .method(QJHttpMethod.GET)
            .cacheMode(QJHttpCacheMode.NETWORK_FIRST_CACHE_AFTER)
            .url("/qj/v1/user/get")
            .entityType(MyProfileResponse.class)
            .success((ISuccess<MyProfileResponse>) AccountManageFragment::onProfileLoaded)
            .build()
            .request();
    }

    @SensorsDataInstrumented
    private void onLogoutAccountClick(View view) {
        showLogoutDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Builds the logout confirmation; only the positive button leads on to phone verification, and
     * back or an outside touch closes the dialog.
     */
    public final void showLogoutDialog() {
        TextView textView = new TextView(new ContextThemeWrapper(mActivity, R.style.dialogContentTextStyle));
        textView.setText(R.string.logout_account_tip_content);
        QJDialog dialog = new QJDialog(mActivity);
        dialog.setTitle(mActivity.getString(R.string.logout_account_tip))
            .setPositiveButton(mActivity.getString(R.string.continue_logout),
                v -> onVerifyConfirmClick(dialog, v))
            .setNegativeButton(mActivity.getString(R.string.consider_more));
        dialog.addToContentView(textView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @SensorsDataInstrumented
    private void onVerifyConfirmClick(QJDialog dialog, View view) {
        // Verification uses the mobile number stored by onProfileLoaded; the dialog is dismissed
        // after the launch call.
        QJLauncher.launchVerification(getContext(), Account.getUserInfo().mobile);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void finishActivity() {
        // Guard for a click arriving after the fragment has lost its activity.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public final void loadBindAccounts() {
        // Placeholder rows go in first, so both rows are visible while the request runs; if it
        // fails they stay as placeholders whose taps only record tracking.
        addUnboundOptions();
        QJApiClient.builder()
            .method(QJHttpMethod.GET)
            .url("/qj/v1/user/oauth/accounts")
            .entityType(OAuthBindResponse.class)
            .success((ISuccess<OAuthBindResponse>) this::onBindListLoaded)
            .failure(AccountManageFragment::onBindListFailure)
            .build()
            .request();
    }

    private void onBindListLoaded(OAuthBindResponse response) {
        // The list is handed on as is; getBindName and isPlatformBound iterate it, so it must be
        // non-null.
        addBoundOptions(response.data);
    }

    public static void onBindListFailure(QJHttpException e) {
        // Failure is only reported as a custom statistics event carrying the exception message;
        // the screen keeps its placeholder rows.
        CustomInfo customInfo = new CustomInfo("accounts_get_list_failure");
        customInfo.addArgs("errMsg", e.getMessage());
        QJReport.custom(customInfo);
    }

    /**
     * Clears and rebuilds the two rows in a fixed order, WeChat then DingDing. Each click lambda
     * captures this boundList, so tap decisions use this response until the next reload.
     */
    public final void addBoundOptions(List<BindInfo> boundList) {
        ViewGroup group = mActivity.findViewById(R.id.bind_list);
        group.removeAllViews();
        FrameLayout layout = fillOptionList(new OptionInfo(mActivity.getString(R.string.weixin),
            getBindName(LoginType.THIRD_WE_CHAT.getType(), boundList),
            v -> onBoundWeChatClick(boundList, v)));
        group.addView(clearBackground(layout), getOptionLayoutParams());
        layout = fillOptionList(new OptionInfo(mActivity.getString(R.string.dingding),
            getBindName(LoginType.THIRD_DING_DING.getType(), boundList),
            v -> onBoundDingDingClick(boundList, v)));
        group.addView(clearBackground(layout), getOptionLayoutParams());
    }

    @SensorsDataInstrumented
    private void onBoundWeChatClick(List<BindInfo> boundList, View view) {
        // A bound platform gets the unbind confirmation; otherwise verification starts with the
        // "bind" argument. DingDing follows the same rule below.
        if (isPlatformBound(LoginType.THIRD_WE_CHAT.getType(), boundList)) {
            showUnbindDialog(LoginType.THIRD_WE_CHAT.getType(),
                DisplayUtil.getString(R.string.weixin));
        } else {
            ThirdLoginManager.verifyWX("bind");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBoundDingDingClick(List<BindInfo> boundList, View view) {
        if (isPlatformBound(LoginType.THIRD_DING_DING.getType(), boundList)) {
            showUnbindDialog(LoginType.THIRD_DING_DING.getType(),
                DisplayUtil.getString(R.string.dingding));
        } else {
            ThirdLoginManager.verifyDD("bind");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns the name from the first entry whose platform equals login, else the unbind label.
     * Example: a list holding one WeChat entry named "abc" gives "abc" for the WeChat row and the
     * unbind label for DingDing; an empty list gives the label for both.
     */
    public final String getBindName(String login, List<BindInfo> boundList) {
        for (BindInfo info : boundList) {
            if (info.oAuthPlatform.equals(login)) {
                return info.name;
            }
        }
        return DisplayUtil.getString(R.string.unbind);
    }

    /**
     * Uses the same matching as getBindName, so a row's label and its click behaviour agree; the
     * two must change together.
     */
    public final boolean isPlatformBound(String login, List<BindInfo> boundList) {
        for (BindInfo info : boundList) {
            if (info.oAuthPlatform.equals(login)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the row's background and returns the same layout, so it can be passed straight into
     * addView.
     */
    public final FrameLayout clearBackground(FrameLayout layout) {
        layout.setBackground(null);
        return layout;
    }

    /**
     * Placeholder rows have no subtitle and static click handlers that do nothing but record
     * tracking.
     */
    public final void addUnboundOptions() {
        ViewGroup group = mActivity.findViewById(R.id.bind_list);
        group.removeAllViews();
        FrameLayout layout = fillOptionList(new OptionInfo(mActivity.getString(R.string.weixin),
            null, AccountManageFragment::onUnboundWeChatClick));
        group.addView(clearBackground(layout), getOptionLayoutParams());
        layout = fillOptionList(new OptionInfo(mActivity.getString(R.string.dingding),
            null, AccountManageFragment::onUnboundDingDingClick));
        group.addView(clearBackground(layout), getOptionLayoutParams());
    }

    @SensorsDataInstrumented
    public static void onUnboundWeChatClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onUnboundDingDingClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void showUnbindDialog(String loginType, String name) {
        TextView textView = new TextView(new ContextThemeWrapper(mActivity, R.style.dialogContentTextStyle));
        // The content string is formatted with the platform's display name.
        textView.setText(String.format(DisplayUtil.getString(R.string.unbind_assert_content), name));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centres the text horizontally in the dialog content instead of using the plain layout
        // params that the logout dialog uses.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        QJDialog dialog = new QJDialog(mActivity);
        dialog.setTitle(mActivity.getString(R.string.unbind_assert))
                .setPositiveButton(mActivity.getString(R.string.confirm),
                        view -> onUnbindConfirmClick(loginType, dialog, view))
                .setNegativeButton(mActivity.getString(R.string.cancel));
        dialog.addToContentView(textView, params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @SensorsDataInstrumented
    private void onUnbindConfirmClick(String loginType, QJDialog dialog, View view) {
        // The launched screen receives the platform type; this fragment changes no bindings itself
        // and dismisses the dialog afterwards.
        QJLauncher.launchUnbindPhone(mActivity, loginType);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void onProfileLoaded(MyProfileResponse response) {
        // Stores the profile in Account, where onVerifyConfirmClick later reads the mobile number.
        Account.updateUserInfo(response.data);
    }
}
