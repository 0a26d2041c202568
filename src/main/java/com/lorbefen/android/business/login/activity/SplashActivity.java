/*
 * Decides where the app goes at launch. On creation it reads a stored flag that defaults to true.
 * While the flag is true it shows a non-cancelable agreement dialog with two tappable links.
 * Otherwise it refreshes the account and player tokens, starts loading server config and routes.
 * Agreeing clears the flag and routes; refusing only closes the activity, so the dialog comes back
 * on the next launch. Routing picks home or login by login status, and both branches finish the
 * splash.
 */
package com.lorbefen.android.business.login.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.splashscreen.SplashScreen;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.core.AccountTokenHelper;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.config.ConfigManager;
import com.lorbefen.android.player.helper.PlayerTokenHelper;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.ExposeInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 启动页
 */
@SuppressLint({"CustomSplashScreen"})
public class SplashActivity extends BaseActivity {

    /**
     * 协议弹窗
     */
    public final void showPrivacyDialog() {
        // 内容部分
        TextView txtContent = new TextView(
            new ContextThemeWrapper(this, R.style.dialogContentTextStyle)
        );
        txtContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // The same content string is both spanned and searched, so the indices computed below line
        // up with this SpannableString.
        SpannableString spannableString = new SpannableString(getString(R.string.privacy_protocol_content));

        // The search includes the opening 《 so it matches the bracketed name, and the +1 steps
        // past that bracket. For example, with 《 at index 10, the span covers 11 up to 11 plus the
        // name length, which leaves the closing bracket unstyled.
        int startPrivacyPosition = getString(R.string.privacy_protocol_content).indexOf("《" + getString(R.string.privacy_protocol)) + 1;
        int endPrivacyPosition = startPrivacyPosition + getString(R.string.privacy_protocol).length();
        // Tapping the privacy name opens its web page, titled with the same name, and then reports
        // the click to analytics.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                QJLauncher.launchWebView(SplashActivity.this, getString(R.string.privacy_protocol), "/copy-right/privacy-policy", true);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            // The super call applies the default link color and underline. The underline is then
            // turned off, so only the blue color set below marks the link.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, startPrivacyPosition, endPrivacyPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors exactly the clickable range blue. EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge outside both spans.
        spannableString.setSpan(new ForegroundColorSpan(DisplayUtil.getColor(R.color.button_blue)), startPrivacyPosition, endPrivacyPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Uses the same bracket search and +1 offset as the privacy name, applied here to the
        // service agreement name.
        int startServicePosition = getString(R.string.privacy_protocol_content).indexOf("《" + getString(R.string.service_protocol)) + 1;
        int endServicePosition = startServicePosition + getString(R.string.service_protocol).length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                QJLauncher.launchWebView(SplashActivity.this, getString(R.string.service_protocol), "/copy-right/user-service-agreement", true);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, startServicePosition, endServicePosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(DisplayUtil.getColor(R.color.button_blue)), startServicePosition, endServicePosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The scroller and scrollbar let long agreement text scroll inside the dialog.
        txtContent.setScroller(new Scroller(this));
        txtContent.setVerticalScrollBarEnabled(true);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would never receive
        // taps.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setText(spannableString);

        // 弹框部分
        QJDialog dialog = new QJDialog(this);
        // With both cancel routes off, the dialog can only be left through agree or disagree.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.privacy_and_service_protocol))
            .addToContentView(txtContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .setPositiveButton(getString(R.string.agree), view -> onAgreeClicked(dialog, view))
            .setNegativeButton(getString(R.string.disagree), this::onRefuseClicked);
        // Reports an exposure event each time the dialog is shown.
        dialog.setOnShowListener(dialogInterface -> exposeAgreementWindow(dialogInterface));
        dialog.show();
    }

    /**
     * 点击'同意'
     */
    @SensorsDataInstrumented
    private void onAgreeClicked(QJDialog dialog, View view) {
        // The dialog is dismissed before routing, because routing finishes this activity.
        dialog.dismiss();
        reportClick("agree_click");
        // Writing false makes checkAgreementAndRoute skip the dialog on later launches.
        PreferencesUtils.putBoolean("sp_key_private_dialog_show", false);
        // Routes directly; the token refresh and config load in checkAgreementAndRoute are not run
        // on this path.
        routeToHomeOrLogin();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击'拒绝'
     */
    @SensorsDataInstrumented
    private void onRefuseClicked(View view) {
        reportClick("refuse_click");
        // The flag is left true, so the dialog is shown again on the next launch.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 曝光协议窗
     */
    public static void exposeAgreementWindow(DialogInterface dialogInterface) {
        // The dialog argument is not read; the method only sends the fixed exposure event.
        QJReport.expose(new ExposeInfo("agreement_window_expose"));
    }

    @Override
    public PVInfo getPageInfo() {
        final PVInfo pvInfo = new PVInfo();
        // This page name is sent with page view statistics for the splash.
        pvInfo.pageName("open/app");
        return pvInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashScreen.installSplashScreen(this);
        setContentView(R.layout.activity_splash);
        // 协议弹窗或跳转
        checkAgreementAndRoute();
    }

    public final void checkAgreementAndRoute() {
        // The default of true means a fresh install, with nothing stored yet, shows the dialog.
        if (PreferencesUtils.getBoolean("sp_key_private_dialog_show", true)) {
            showPrivacyDialog();
            return;
        }
        // 刷新token
        AccountTokenHelper.refreshToken();
        // 刷新播放器token
        PlayerTokenHelper.refreshPlayerToken();
        // 加载服务端配置
        ConfigManager.getInstance().getLoadManager().load();
        // This point is reached only when agreement was given on an earlier launch.
        routeToHomeOrLogin();
    }

    // Chooses home when logged in and login otherwise; both branches finish the splash, so Back
    // does not return to it.
    public final void routeToHomeOrLogin() {
        // 路由:是否已登录
        if (Account.isLogin()) {
            QJLauncher.launchHome(this);
            finish();
        } else {
            QJLauncher.launchLogin(this);
            finish();
        }
    }

    // Sends a click statistic with the given element id, for example "agree_click".
    public final void reportClick(String elementId) {
        QJReport.click(new ClickInfo(elementId));
    }

}
