/*
 * Builds and shows prompts that tell the user a permission is missing and offer a way to the
 * permission settings, with one builder each for camera, album, storage and video recording. Every
 * builder creates a QJDialog on the given activity and fills its title and subtitle from string
 * resources. It then wires a settings button and a cancel button to the static handlers below,
 * shows the dialog at once and returns it so the caller can keep or dismiss it. The settings
 * handlers call PermissionUtil.jumpToPermissionPage and then close the dialog, while the cancel
 * handlers only close it. Every handler ends by reporting the click to analytics.
 */
package com.lorbefen.android.business.publish.view.extend;

import android.app.Activity;
import android.view.View;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.PermissionUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PermissionDialog {

    public static QJDialog showCameraPermissionSetting(Activity activity) {
        // The button lambdas capture this local, so each handler dismisses exactly the instance
        // that was built and shown here.
        QJDialog qjDialog = new QJDialog(activity);
        qjDialog.setTitle(DisplayUtil.getString(R.string.no_camera_permission_title))
            .setSubTitle(DisplayUtil.getString(R.string.no_camera_permission_subtitle))
            .setPositiveButton(DisplayUtil.getString(R.string.jump_to_permission_setting), v -> {
                onCameraSettingsClick(activity, qjDialog, v);
            })
            .setNegativeButton(DisplayUtil.getString(R.string.cancel), v -> {
                onCameraCancelClick(qjDialog, v);
            });
        // Shown before returning, so callers always receive a dialog that is already on screen.
        qjDialog.show();
        return qjDialog;
    }

    @SensorsDataInstrumented
    public static void onCameraSettingsClick(Activity activity, QJDialog qjDialog, View v) {
        // The dialog is dismissed after the jump, so no stale prompt is left behind for when the
        // user returns to the activity.
        PermissionUtil.jumpToPermissionPage(activity);
        qjDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onCameraCancelClick(QJDialog qjDialog, View v) {
        // Cancel leaves the permission state as it is and only closes the prompt.
        qjDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same structure as the camera prompt but with the album texts; VideoPickerDialog shows it
     * when storage read access is refused.
     */
    public static QJDialog showGalleryPermissionSetting(Activity activity) {
        QJDialog qjDialog = new QJDialog(activity);
        qjDialog.setTitle(DisplayUtil.getString(R.string.no_album_permission_title))
            .setSubTitle(DisplayUtil.getString(R.string.no_album_permission_subtitle))
            .setPositiveButton(DisplayUtil.getString(R.string.jump_to_permission_setting), v -> {
                onGallerySettingsClick(activity, qjDialog, v);
            })
            .setNegativeButton(DisplayUtil.getString(R.string.cancel), v -> {
                onGalleryCancelClick(qjDialog, v);
            });
        qjDialog.show();
        return qjDialog;
    }

    @SensorsDataInstrumented
    public static void onGallerySettingsClick(Activity activity, QJDialog qjDialog, View v) {
        PermissionUtil.jumpToPermissionPage(activity);
        qjDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onGalleryCancelClick(QJDialog qjDialog, View v) {
        qjDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Storage variant of the same prompt, using the storage strings and its own pair of handlers.
     */
    public static QJDialog showStoragePermissionSetting(Activity activity) {
        QJDialog qjDialog = new QJDialog(activity);
        qjDialog.setTitle(DisplayUtil.getString(R.string.no_storage_permission_title))
            .setSubTitle(DisplayUtil.getString(R.string.no_storage_permission_subtitle))
            .setPositiveButton(DisplayUtil.getString(R.string.jump_to_permission_setting), v -> {
                onStorageSettingsClick(activity, qjDialog, v);
            })
            .setNegativeButton(DisplayUtil.getString(R.string.cancel), v -> {
                onStorageCancelClick(qjDialog, v);
            });
        qjDialog.show();
        return qjDialog;
    }

    @SensorsDataInstrumented
    public static void onStorageSettingsClick(Activity activity, QJDialog qjDialog, View v) {
        PermissionUtil.jumpToPermissionPage(activity);
        qjDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onStorageCancelClick(QJDialog qjDialog, View v) {
        qjDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * VideoPickerDialog shows this prompt when the audio, camera and storage request for recording
     * is refused; its buttons behave like those of the other prompts.
     */
    public static QJDialog showVideoRecordPermissionSetting(Activity activity) {
        QJDialog qjDialog = new QJDialog(activity);
        qjDialog.setTitle(DisplayUtil.getString(R.string.video_record_permission_title))
            .setSubTitle(DisplayUtil.getString(R.string.video_record_permission_subtitle))
            .setPositiveButton(DisplayUtil.getString(R.string.jump_to_permission_setting), v -> {
                onVideoSettingsClick(activity, qjDialog, v);
            })
            .setNegativeButton(DisplayUtil.getString(R.string.cancel), v -> {
                onVideoCancelClick(qjDialog, v);
            });
        qjDialog.show();
        return qjDialog;
    }

    @SensorsDataInstrumented
    public static void onVideoSettingsClick(Activity activity, QJDialog qjDialog, View v) {
        PermissionUtil.jumpToPermissionPage(activity);
        qjDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onVideoCancelClick(QJDialog qjDialog, View v) {
        qjDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
