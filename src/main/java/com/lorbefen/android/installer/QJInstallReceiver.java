/*
 * Watches package install, removal and replacement broadcasts and reacts only to those naming this
 * app's own package. It logs each event, and after a replacement it clears old temporary files
 * through QJAppInstaller.
 */
package com.lorbefen.android.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.LogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class QJInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hands the broadcast to the analytics SDK's tracking hook before any filtering, so each
        // received broadcast is reported.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        Uri data = intent.getData();
        String packageName = null;
        if (data != null) {
            // Package broadcasts carry a package: URI whose scheme-specific part is the package
            // name.
            packageName = data.getSchemeSpecificPart();
        }
        // A missing data URI leaves packageName null, which TextUtils.isEmpty catches before
        // equals is reached.
        if (TextUtils.isEmpty(packageName) || !packageName.equals(AppInfoUtil.getPackageName(context))) {
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                LogUtil.e("QJInstallReceiver", packageName + "安装成功");
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                LogUtil.e("QJInstallReceiver", packageName + "卸载成功");
                break;
            case Intent.ACTION_MY_PACKAGE_REPLACED:
            // Both replace actions share this branch, so the temp cleanup runs for either form of
            // the update broadcast.
            case Intent.ACTION_PACKAGE_REPLACED:
                LogUtil.e("QJInstallReceiver", packageName + "更新成功");
                QJAppInstaller.deleteOldTemp(context);
                break;
        }
    }
}
