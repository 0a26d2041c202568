/*
 * Handles runtime permissions: asking through RxPermissions bound to an activity or fragment,
 * checking one grant synchronously, and opening the app's system settings page when the user has
 * to grant a permission by hand. The methods are independent of each other and keep no state
 * between calls.
 */
package com.lorbefen.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observable;

/**
 * 运行时权限
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * 申请权限, 全部授予时发射 true, 否则发射 false (需在主线程调用)
     */
    public static Observable<Boolean> getPermission(FragmentActivity activity, String... permissions) {
        // A new RxPermissions is created on every call; the returned Observable starts the request
        // only when it is subscribed.
        return new RxPermissions(activity).request(permissions);
    }

    public static Observable<Boolean> getPermission(Fragment fragment, String... permissions) {
        // Same as the activity variant, but the request is bound to the fragment.
        return new RxPermissions(fragment).request(permissions);
    }

    public static boolean checkPermission(FragmentActivity activity, String permission) {
        // A null activity is reported as not granted rather than throwing.
        return activity != null
                && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开本应用的系统设置页, 让用户手动开启权限
     */
    public static void jumpToPermissionPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "jumpToPermissionPage: no activity", e);
            // When no app handles the details page, the general settings screen is tried instead,
            // with the same task flag rule.
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(settings);
            } catch (ActivityNotFoundException e2) {
                // If neither screen can be opened, the failure is only logged and nothing is
                // shown.
                LogUtil.e(TAG, "jumpToPermissionPage: no settings", e2);
            }
        }
    }
}
