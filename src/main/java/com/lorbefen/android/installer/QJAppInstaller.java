/*
 * Installs app updates from an APK cached under a file name built from the minimum version code.
 * The constructor registers a permission-result callback, then reads the update settings from
 * config. The caller can check whether the installed version is below the minimum and show an
 * InstallerDialog built from the URL and cache path. The dialog's install action starts the system
 * installer by a route chosen by API level. On Android 8.0+ without install permission, the
 * settings screen opens and the callback retries the install once permission is granted. Static
 * helpers clean the APK cache on a background executor.
 */
package com.lorbefen.android.installer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.config.IAppConfigParser;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.config.SimpleConfigReader;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.PathUtil;

import java.io.File;

@SuppressWarnings("unused")
public class QJAppInstaller implements IAppConfigParser {
    public static final String AUTHORITY = "com.lorbefen.android.fileprovider";
    public static final String DEFAULT_DOWNLOAD_URL = "https://downloads.example/app-release.apk";
    public final AppCompatActivity activity;
    public final FragmentManager fragmentManager;
    /**
     * Registered in the constructor because androidx requires registerForActivityResult before the
     * activity reaches STARTED; its result is handled by the callback below.
     */
    public final ActivityResultLauncher<Intent> installLauncher;
    public String apkPath;
    public String updateDesc;
    public String updateUrl;
    public int minVersionCode;
    public boolean forceUpdate;

    public QJAppInstaller(AppCompatActivity activity) {
        this.activity = activity;
        installLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Permission is checked again after returning from the unknown-sources settings
                // screen, and the install reuses the field apkPath rather than the path first
                // passed in.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.getPackageManager().canRequestPackageInstalls()) {
                    installByApiLevel(activity, apkPath);
                } else {
                    new QJToast(activity).setText(R.string.permission_unknown_deny);
                }
            }
        });
        this.fragmentManager = activity.getSupportFragmentManager();
        // Runs last so that activity is already set when initInstaller reads string resources.
        this.initInstaller();
    }

    /**
     * 删除所有APK文件
     */
    public static void deleteAllTemp() {
        // The cache is deleted on the executor so file I/O stays off the calling thread.
        QJExecutor.execute(new QJRunnable(QJAppInstaller::clearApkCache, "deleteAllApk"));
    }

    public static void deleteOldTemp(Context context) {
        QJExecutor.execute(new QJRunnable(() -> deleteOldApkFiles(context), "deleteOldApk"));
    }

    public static void clearApkCache() {
        FileUtils.deleteFilePath(PathUtil.getApkCachePath());
    }

    /**
     * 删除更新文件夹下比当前版本低的安装包文件
     */
    public static void deleteOldApkFiles(Context context) {
        File[] files = FileUtils.getFiles(PathUtil.getApkCachePath());
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // Names follow the "<versionCode>.apk" pattern from initInstaller, so the part
                // before the first dot is parsed. For example, with version 42 installed, "41.apk"
                // is deleted and "42.apk" is kept. A non-numeric name throws
                // NumberFormatException, which is caught below, so that file stays and the loop
                // goes on.
                String[] split = file.getName().split("\\.");
                int code = Integer.parseInt(split[0]);
                if (code < AppInfoUtil.getVersionCode(context)) {
                    FileUtils.deleteFile(file.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean shouldQuestionUpper(int mayBeLowerVersionCode) {
        // True only for values above 4: 5 gives true and 4 gives false.
        return 4 < mayBeLowerVersionCode;
    }

    private void retryInstall() {
        // Used as the dialog's install listener, so it installs whatever apkPath holds at the time
        // of the call.
        installByApiLevel(activity, apkPath);
    }


    /**
     * Android 8.0+ goes through the permission check, 7.x uses a FileProvider content URI, and
     * older versions use a plain file URI.
     */
    public final void installByApiLevel(Context activity, String apkFilePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            installWithPermissionCheck(activity, apkFilePath);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installByFileProvider(activity, apkFilePath);
        } else {
            installByViewIntent(activity, apkFilePath);
        }
    }


    /**
     * 显示强制更新Dialog
     */
    public void showForceUpdateDialog() {
        InstallerDialog installerDialog = getInstallDialog(updateDesc);
        //如果不是强制更新，则可以关闭
        if (!forceUpdate) {
            installerDialog.setDismissListener(dialog -> installerDialog.dismiss());
        }
        installerDialog.show(fragmentManager, InstallerDialog.TAG);
    }

    @NonNull
    public InstallerDialog getInstallDialog(String updateString) {
        // The dialog takes updateUrl and apkPath as they are now, so initInstaller must run first;
        // the constructor ensures this.
        InstallerDialog installerDialog = new InstallerDialog(updateUrl, apkPath,
                updateString);
        installerDialog.setInstallListener(this::retryInstall);
        return installerDialog;
    }

    public boolean shouldForceUpdate() {
        int versionCode = AppInfoUtil.getVersionCode(activity);
        // Example: installed version 10 with minVersionCode 12 gives true. With the config default
        // of 0, no non-negative version code forces an update.
        return versionCode < minVersionCode;
    }

    /**
     * 手动升级一次
     */
    public void showQuestionUpperDialog(DialogInterface.OnDismissListener dismissListener) {
        InstallerDialog installerDialog = getInstallDialog(activity.getString(R.string.update_message));
        installerDialog.setDismissListener(dismissListener);
        installerDialog.show(fragmentManager, InstallerDialog.TAG);
    }


    public void initInstaller() {
        final int mustMin = SimpleConfigReader.getInt("mustMin", 0);
        final boolean isAbsMust = SimpleConfigReader.getBoolean("isAbsMust", false);
        final String mustDesc = SimpleConfigReader.getString("mustDesc", activity.getString(R.string.update_app_content));
        final String mustUrl = SimpleConfigReader.getString("mustUrl", DEFAULT_DOWNLOAD_URL);
        // Each key falls back to its default. The dialog text falls back to a string resource, and
        // the URL falls back to DEFAULT_DOWNLOAD_URL.
        this.initInstaller(mustMin, isAbsMust, mustDesc, mustUrl);
    }

    public void initInstaller(int mustUpgradeCode, boolean isForceUpdate, String desc, String mustUrl) {
        this.minVersionCode = mustUpgradeCode;
        this.forceUpdate = isForceUpdate;
        this.updateDesc = desc;
        this.updateUrl = mustUrl;
        // Joined by string concatenation. For example, a minimum of 12 gives the cache path
        // followed by "12.apk", which is the name deleteOldApkFiles parses.
        this.apkPath = PathUtil.getApkCachePath() + minVersionCode + ".apk";
    }

    // 通过打开文件系统的方式安装apk
    public final void installByViewIntent(Context activity, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    // 通过FileProvider的方式安装apk，并授权动态权限
    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void installByFileProvider(Context activity, String apkPath) {
        Uri data;
        // AUTHORITY must match a FileProvider declared in the manifest, and the file must lie in
        // one of its configured paths, or getUriForFile throws IllegalArgumentException.
        data = FileProvider.getUriForFile(activity, AUTHORITY, new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // setFlags replaces any earlier flags. The read grant is then added so the installer app
        // can open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
    // 使用该种方式，适用于Android 8.0+
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void installWithPermissionCheck(Context activity, String apkPath) {
        boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();

        if (hasInstallPermission) {
            // 已有权限，直接安装应用

            installByFileProvider(activity, apkPath);
        } else {
            Uri selfPackageUri = Uri.parse("package:" + AppInfoUtil.getPackageName(activity));
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
            // The result comes back to the constructor's callback. The toast appears right away,
            // while the settings screen is opening.
            installLauncher.launch(intent);
            new QJToast(activity).setText(R.string.permission_unknown_request);
        }
    }
}
