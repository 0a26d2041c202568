/*
 * Keeps one shared instance that shows two modal prompts sending the user to this app's store
 * page. One is a forced-update prompt, shown when the installed version code is below the
 * configured "mustMin" value. The other is an optional prompt, shown when a question needs a
 * version above 3. Each dialog is built on first use and rebuilt only when a different Context is
 * passed in, and it is shown only if it is not already showing. Both confirm buttons dismiss the
 * dialog, open the store page for the current package name and report the click to analytics.
 */
package com.lorbefen.android.business.interview.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.config.IAppConfigParser;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.config.ConfigManager;
import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.CommonUtil;
import com.lorbefen.android.utils.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AppStoreGuider implements IAppConfigParser {
    public QJDialog guiderDialog;
    public QJDialog updateDialog;
    private Context guiderDialogContext;
    private Context updateDialogContext;

    public AppStoreGuider() {}

    /**
     * The JVM initializes this holder class once, so every getInstance call returns the same
     * object.
     */
    public static class InstanceHolder {
        public static AppStoreGuider instance = new AppStoreGuider();
    }

    public static AppStoreGuider getInstance() {
        return AppStoreGuider.InstanceHolder.instance;
    }

    public final void showForceUpdateDialog(Context context) {
        // Contexts are compared by reference, so a new Activity gets a fresh dialog instead of
        // reusing one tied to an old window.
        if (updateDialog == null || updateDialogContext != context) {
            updateDialog = new QJDialog(context);
            updateDialogContext = context;
            // Back key and outside taps cannot close it and the negative button is hidden, so the
            // update button is the only control left.
            updateDialog.setCancelable(false);
            updateDialog.setTitleVisibility(View.GONE);
            updateDialog.setSubTitle(context.getString(R.string.update_message));
            updateDialog.setNegativeButtonVisibility(View.GONE);
            updateDialog.setPositiveButton(context.getString(R.string.button_update), view -> onUpdateButtonClick(context, view));
        }
        // Skipping show on a visible dialog avoids redundant show calls when the check runs again.
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    @SensorsDataInstrumented
    private void onUpdateButtonClick(Context context, View view) {
        // The dialog is dismissed before the store is opened, and the click is reported last.
        updateDialog.dismiss();
        CommonUtil.openAppStore(context, AppInfoUtil.getPackageName(context));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void showGuiderDialog(Context context) {
        if (guiderDialog == null || guiderDialogContext != context) {
            guiderDialog = new QJDialog(context);
            guiderDialogContext = context;
            guiderDialog.setCancelable(false);
            guiderDialog.setTitleVisibility(View.GONE);
            guiderDialog.setSubTitle(context.getString(R.string.guider_content));
            // Unlike the update prompt, this one keeps a cancel button so the user can decline.
            guiderDialog.setNegativeButton(context.getString(R.string.button_cancel));
            guiderDialog.setPositiveButton(context.getString(R.string.button_ok), view -> onGuiderButtonClick(context, view));
        }
        if (!guiderDialog.isShowing()) {
            guiderDialog.show();
        }
    }

    @SensorsDataInstrumented
    private void onGuiderButtonClick(Context context, View view) {
        guiderDialog.dismiss();
        CommonUtil.openAppStore(context, AppInfoUtil.getPackageName(context));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void forceAppUpdate(Activity activity) {
        // With the default of 0, a missing config value means no non-negative version code is
        // below it, so no dialog appears; with mustMin 120 and a version code of 118 the prompt is
        // shown.
        int mustMinVersion = ConfigManager.getInstance().getReadManager().getInt("mustMin", 0);
        int appVersion = AppInfoUtil.getVersionCode(activity);
        LogUtil.d("AppStoreGuider", "showForceGuider-appVersion:" + appVersion);
        LogUtil.d("AppStoreGuider", "showForceGuider-version.forceUpdateVersion:" + mustMinVersion);
        if ((!activity.isFinishing()) && (appVersion < mustMinVersion)) {
            showForceUpdateDialog(activity);
        }
    }

    /**
     * Returns false only when the prompt was shown, so the caller should not go on. With
     * needVersion 4 on a live activity it returns false; with 3, or when the activity is finishing
     * or destroyed, it returns true.
     */
    public boolean questionVerSupport(@NonNull Activity activity, int needVersion) {
        LogUtil.d("AppStoreGuider", "showGuider-needVersion:" + needVersion);
        // versions above 3 need an app update
        if ((!activity.isFinishing()) && (!activity.isDestroyed()) && (3 < needVersion)) {
            showGuiderDialog(activity);
            return false;
        }
        return true;
    }
}
