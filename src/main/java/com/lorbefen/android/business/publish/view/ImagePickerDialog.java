/*
 * A bottom option dialog that offers two choices: pick an image from the gallery or take a photo
 * with the camera. Each choice first requests runtime permissions through PermissionUtil. When
 * they are granted, it launches the gallery screen or the camera using the request codes given at
 * construction. When they are denied, it shows a prompt that points to the permission settings.
 * The options exist only after bindAfterResume has been called. The camera path stores the
 * returned file path in imagePath, which callers read back through getImagePath.
 */
package com.lorbefen.android.business.publish.view;

import android.Manifest;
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

public class ImagePickerDialog extends QJBottomOptionDialog {
    /**
     * Kept so the caller can tell which launch a later activity result belongs to. The camera code
     * goes to MediaUtils and the gallery code to QJLauncher.
     */
    public final int cameraRequestCode;
    public final int galleryRequestCode;
    /**
     * Stays 0 until setMaxCount is called. It is read when the gallery permission result arrives,
     * not when the option is tapped.
     */
    public int maxCount;
    /**
     * Null until the camera permission is granted and openCameraForImage returns. Each later
     * camera launch overwrites it.
     */
    public String imagePath;

    public ImagePickerDialog(@NonNull Context context, int cameraRequest, int galleryRequest) {
        super(context);
        this.cameraRequestCode = cameraRequest;
        this.galleryRequestCode = galleryRequest;
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    /**
     * The two option lambdas capture the fragment. Its requireActivity is called later, when the
     * permission results arrive, so the fragment must still be attached then, or requireActivity
     * throws IllegalStateException.
     */
    public void bindAfterResume(BaseFragment fragment) {
        addOption(R.string.gallery_image, (v) -> onGalleryClicked(fragment, v))
                .addOption(R.string.shoot_image, (v) -> onCameraClicked(fragment, v));
    }

    @SensorsDataInstrumented
    private void onGalleryClicked(@NonNull BaseFragment fragment, View view) {
        // The request is only started here. The dialog is dismissed right after without waiting
        // for it, because the result handler works through the fragment and does not use the
        // dialog.
        PermissionUtil.getPermission(fragment, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(result -> onGalleryPermissionResult(fragment, result));
        dismiss();
        PublishReportManager.infoSelectImgEvent("gallery");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onGalleryPermissionResult(BaseFragment fragment, Boolean result) {
        // The Boolean is unboxed here, so a null result would throw.
        if (result) {
            Bundle args = new Bundle();
            args.putString("type", "image");
            args.putString("title", DisplayUtil.getString(R.string.gallery_title_picture));
            // The gallery screen receives its settings as Bundle extras: type "image", a localized
            // title and the current maxCount.
            args.putInt("maxCount", maxCount);
            QJLauncher.launchGallery(fragment.requireActivity(), galleryRequestCode, args);
        } else {
            PermissionDialog.showGalleryPermissionSetting(fragment.requireActivity());
        }
    }

    @SensorsDataInstrumented
    private void onCameraClicked(@NonNull BaseFragment fragment, View view) {
        PermissionUtil.getPermission(fragment, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(result -> onCameraPermissionResult(fragment, result));
        dismiss();
        PublishReportManager.infoSelectImgEvent("camera");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCameraPermissionResult(BaseFragment fragment, Boolean result) {
        if (result) {
            // This keeps the path returned when the camera is opened, before any photo exists. The
            // caller reads it back after the camera result comes in.
            imagePath = MediaUtils.openCameraForImage(fragment.requireActivity(), cameraRequestCode);
        } else {
            PermissionDialog.showCameraPermissionSetting(fragment.requireActivity());
        }
    }

    public String getImagePath() {
        return imagePath;
    }
}
