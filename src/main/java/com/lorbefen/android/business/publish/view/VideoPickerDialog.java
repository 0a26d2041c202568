/*
 * Shows a bottom option sheet that offers to pick a video from the gallery or to record one, and
 * asks for the needed runtime permissions before either launch. Each option subscribes to
 * PermissionUtil.getPermission. When permission is granted, it starts the gallery or the camera
 * with the request code the caller passed in, so the caller can tell the two results apart by
 * code. When permission is refused, it shows the matching settings prompt from PermissionDialog.
 * The camera launch keeps the path it returns in videoPath for the caller to read later. Options
 * are added only by bindAfterResume, so it must run before the sheet is shown.
 */
package com.lorbefen.android.business.publish.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.dialog.QJBottomOptionDialog;
import com.lorbefen.android.business.publish.report.PublishReportManager;
import com.lorbefen.android.business.publish.view.extend.PermissionDialog;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.PermissionUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideoPickerDialog extends QJBottomOptionDialog {

    /**
     * Passed unchanged to the camera and gallery launches; the caller matches incoming results
     * against these two codes.
     */
    public final int cameraRequestCode;
    public final int galleryRequestCode;

    /**
     * Null until a camera launch with granted permission assigns the path returned by
     * MediaUtils.openCameraForVideo; getVideoPath returns whatever is here at the time of the
     * call.
     */
    public String videoPath;

    public VideoPickerDialog(@NonNull Context context, int cameraRequestCode, int galleryRequestCode) {
        super(context);
        this.cameraRequestCode = cameraRequestCode;
        this.galleryRequestCode = galleryRequestCode;
    }

    public void bindAfterResume(BaseFragment fragment) {
        this.addOption(R.string.gallery_video, (v) -> {
            this.onGalleryClick(fragment, v);
        }).addOption(R.string.shoot_video, (v) -> {
            this.onCameraClick(fragment, v);
        });
    }

    @SensorsDataInstrumented
    private void onGalleryClick(BaseFragment fragment, View v) {
        // The gallery needs only storage read access. The sheet is dismissed right after
        // subscribing, without waiting for the permission answer.
        PermissionUtil.getPermission(fragment, "android.permission.READ_EXTERNAL_STORAGE").subscribe(
            granted -> launchGalleryIfGranted(fragment, granted));
        this.dismiss();
        // Reported on every tap, whatever the permission outcome turns out to be.
        PublishReportManager.infoSelectVideoChannel("gallery");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void launchGalleryIfGranted(BaseFragment fragment, Boolean granted) {
        if (granted) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "video");
            bundle.putString("title", DisplayUtil.getString(R.string.gallery_title_video));
            // A maxCount of 1 limits the gallery to picking a single video.
            bundle.putInt("maxCount", 1);
            QJLauncher.launchGallery(fragment.requireActivity(), galleryRequestCode, bundle);
        } else {
            PermissionDialog.showGalleryPermissionSetting(fragment.requireActivity());
        }
    }

    @SensorsDataInstrumented
    private void onCameraClick(BaseFragment fragment, View v) {
        // Recording asks for audio, camera and storage write access in one request, and the
        // callback receives a single flag for the whole set.
        PermissionUtil.getPermission(
            fragment, "android.permission.RECORD_AUDIO", "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(
            granted -> launchCameraIfGranted(fragment, granted));
        PublishReportManager.infoSelectVideoChannel("camera");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void launchCameraIfGranted(BaseFragment fragment, Boolean granted) {
        if (granted) {
            videoPath = MediaUtils.openCameraForVideo(fragment.requireActivity(), cameraRequestCode, 0L, 300);
        } else {
            PermissionDialog.showVideoRecordPermissionSetting(fragment.requireActivity());
        }
        // Unlike the gallery path, the camera path closes the sheet only once the permission
        // answer has arrived, on both the granted and the refused branch.
        this.dismiss();
    }

    public String getVideoPath() {
        return videoPath;
    }
}
