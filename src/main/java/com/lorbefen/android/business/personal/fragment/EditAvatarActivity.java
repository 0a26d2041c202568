/*
 * Runs a screen that exists only to replace the user's avatar. A bottom sheet offers camera or
 * gallery, and each choice first asks for its runtime permission. The captured or picked image is
 * cropped by UCrop to a square PNG of at most 480 px, then checked against a 5 MiB limit. It is
 * then uploaded with FileUploadManager, which yields a mediaId. Two chained POSTs follow: one
 * confirms the upload and returns a URL, and the other sets that URL as the user's avatar. The
 * fields carry state between these steps, and every end of the flow (cancel, error or success)
 * calls finish().
 */
package com.lorbefen.android.business.personal.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.model.request.ChangeNameRequest;
import com.lorbefen.android.business.base.model.request.FilePostUploadRequest;
import com.lorbefen.android.business.base.model.response.ChangeNameResponse;
import com.lorbefen.android.business.base.model.response.FilePostUploadResponse;
import com.lorbefen.android.business.base.model.response.FileUploadData;
import com.lorbefen.android.business.base.ui.dialog.QJBottomOptionDialog;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.publish.report.PublishReportManager;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.upload.FileUploadManager;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.MD5Util;
import com.lorbefen.android.utils.PathUtil;
import com.lorbefen.android.utils.PermissionUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yalantis.ucrop.UCrop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditAvatarActivity extends BaseActivity {

    /**
     * Content URI the camera writes to; it is stored because the 10001 result is cropped from this
     * field, not from the result intent.
     */
    public Uri imageUri;
    /**
     * Absolute path of the crop output. It is set in startCrop before UCrop starts and read back
     * when the UCrop.REQUEST_CROP result arrives.
     */
    public String avatarPath;
    /**
     * Taken from upload progress events and sent in postUploadFile. It stays 0 if no event carried
     * an extra.
     */
    public long mediaId;
    /**
     * Holds the upload subscription so onDestroy can stop it if the screen closes mid-upload.
     */
    public Disposable uploadDisposable;

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 and 8.1 (API 26 and 27) leave the orientation unspecified; every other
        // version is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The option sheet opens as soon as the activity is created.
        showPickOptionDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        // Besides disposing this subscription, any uploads still running in FileUploadManager are
        // cancelled.
        FileUploadManager.cancelAllUpload();
    }

    public final void showPickOptionDialog() {
        QJBottomOptionDialog dialog = new QJBottomOptionDialog(this);
        dialog.addOption(R.string.shoot_image, v -> onShootImageClick(dialog, v))
                .addOption(R.string.choose_from_album, v -> onChooseAlbumClick(dialog, v));
        dialog.setOnCancelListener(this::onPickOptionCancel);
        dialog.show();
    }

    @SensorsDataInstrumented
    private void onShootImageClick(QJBottomOptionDialog dialog, View view) {
        // The permission request completes asynchronously, so the sheet is dismissed right away
        // without waiting for the user's answer.
        requestCameraPermission();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onChooseAlbumClick(QJBottomOptionDialog dialog, View view) {
        requestStoragePermission();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dismissing the sheet by back or an outside tap closes the whole activity.
     */
    private void onPickOptionCancel(DialogInterface dialog) {
        finish();
    }

    public final void requestStoragePermission() {
        PermissionUtil.getPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onGalleryPermissionResult);
    }

    public final void requestCameraPermission() {
        PermissionUtil.getPermission(this, Manifest.permission.CAMERA)
                .subscribe(this::onCameraPermissionResult);
    }

    /**
     * When granted, the gallery opens with request code 10000 and accepts PNG, JPEG and GIF. When
     * denied, a dialog offers the app's permission settings page instead.
     */
    private void onGalleryPermissionResult(Boolean result) {
        if (result) {
            FileManagerUtil.startGalleryForPicture(this,
                    10000,
                    new String[]{"image/png", "image/jpeg", "image/gif"});
        } else {
            QJDialog dialog = new QJDialog(this);
            dialog.setTitle(DisplayUtil.getString(R.string.no_album_permission_title))
                    .setPositiveButton(
                            DisplayUtil.getString(R.string.jump_to_permission_setting),
                            v -> onGallerySettingClick(dialog, v))
                    .setNegativeButton(DisplayUtil.getString(R.string.cancel),
                            v -> onGalleryCancelClick(dialog, v));
            dialog.show();
        }
    }

    @SensorsDataInstrumented
    private void onGallerySettingClick(QJDialog dialog, View v) {
        PermissionUtil.jumpToPermissionPage(this);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onGalleryCancelClick(QJDialog dialog, View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCameraPermissionResult(Boolean result) {
        if (result) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String timeStamp =
                        new SimpleDateFormat("yyyyMMdd_HHmmss").format(
                                new Date());
                // The prefix follows the pattern JPEG_yyyyMMdd_HHmmss_. createTempFile adds a
                // unique number between the prefix and ".jpg", so two shots in the same second get
                // different files.
                String imageFileName = "JPEG_" + timeStamp + "_";
                // getExternalCacheDir can return null when external storage is unavailable. The
                // resulting NullPointerException lands in the catch below, like any FileProvider
                // or launch failure.
                File storageDir = new File(getExternalCacheDir().getAbsolutePath());
                File imageFile = File.createTempFile(imageFileName,
                        ".jpg", storageDir);
                // FileProvider throws IllegalArgumentException when the authority or the file's
                // directory is not configured for it; that exception is also handled by the catch.
                Uri photoURI =
                        FileProvider.getUriForFile(this, "com.lorbefen.android.fileprovider",
                                imageFile);
                imageUri = photoURI;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 10001);
            } catch (Exception e) {
                e.printStackTrace();
                QJToast toast = new QJToast(this);
                toast.setText(R.string.open_camera_fail);
                toast.show();
                PublishReportManager.infoOpenCameraError(e.getMessage());
            }
        } else {
            QJDialog dialog = new QJDialog(this);
            dialog.setTitle(DisplayUtil.getString(R.string.no_camera_permission_title))
                    .setSubTitle(
                            DisplayUtil.getString(R.string.no_camera_permission_subtitle))
                    .setPositiveButton(
                            DisplayUtil.getString(R.string.jump_to_permission_setting),
                            v -> onCameraSettingClick(dialog, v))
                    .setNegativeButton(DisplayUtil.getString(R.string.cancel),
                            v -> onCameraCancelClick(dialog, v));
            dialog.show();
        }
    }

    @SensorsDataInstrumented
    private void onCameraSettingClick(QJDialog dialog, View v) {
        PermissionUtil.jumpToPermissionPage(this);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onCameraCancelClick(QJDialog dialog, View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from the gallery, the camera or the cropper ends the whole flow.
        if (resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        switch (requestCode) {
            case 10000:
                // A gallery result without data, or with a code other than RESULT_OK, is ignored,
                // and the activity stays open.
                if (resultCode == RESULT_OK && data != null) {
                    startCrop(data.getData());
                }
                break;
            case 10001:
                // The camera result is not checked for RESULT_OK, so any non-cancel result crops
                // the file at imageUri.
                startCrop(imageUri);
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    long fileSize = FileUtils.getFileLength(avatarPath);
                    // 5242880 bytes is 5 × 1024 × 1024, or 5 MiB. A crop of 5242881 bytes shows
                    // the oversize toast and closes; one of exactly 5242880 is uploaded.
                    if (fileSize > 5242880L) {
                        new QJToast(this).setText(
                                DisplayUtil.getString(R.string.image_oversize)).show();
                        finish();
                        return;
                    }
                    EventbusUtil.hideAvatarPreview(true);
                    // The MD5 of the cropped file is passed with the "AVATAR" type to the upload.
                    String fileMD5 = MD5Util.getFileMD5(avatarPath);
                    // The upload runs on the io scheduler and its callbacks run on the main
                    // thread. Progress events arrive through onNext and fill mediaId before
                    // completion calls postUploadFile, so that order is required. An error shows
                    // its message and closes.
                    uploadDisposable = FileUploadManager.uploadFile(this,
                            "AVATAR", avatarPath, fileMD5)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onUploadProgress, this::onUploadError,
                                    () -> postUploadFile());
                }
                break;
            default:
                break;
        }
    }

    public final void startCrop(Uri sourceUri) {
        // Each crop writes to a new file named by the current time in milliseconds under the image
        // cache path.
        File file = new File(PathUtil.getImageCachePath(), System.currentTimeMillis() + ".jpg");
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(true);
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setToolbarTitle(DisplayUtil.getString(R.string.preview));
        options.setStatusBarColor(DisplayUtil.getColor(R.color.black));
        options.setToolbarColor(DisplayUtil.getColor(R.color.black));
        options.setToolbarWidgetColor(DisplayUtil.getColor(R.color.white));
        // This call overrides the setFreeStyleCropEnabled(true) above, so free-style cropping ends
        // up disabled and the crop stays at the fixed 1:1 ratio.
        options.setFreeStyleCropEnabled(false);
        options.setCircleDimmedLayer(true);
        options.setShowCropFrame(false);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // The path must be stored before the crop starts, because the crop result only reports a
        // code and the path is read from this field.
        avatarPath = file.getAbsolutePath();
        // UCrop returns to onActivityResult with UCrop.REQUEST_CROP. The output is square and at
        // most 480 × 480 px.
        UCrop.of(sourceUri, Uri.fromFile(file)).withOptions(options)
                .withAspectRatio(1f, 1f)
                // 裁切 1:1
                .withMaxResultSize(480, 480)
                .start(this);
    }

    private void onUploadProgress(FileUploadManager.FileUploadOnProgressEvent event) {
        // Only events that carry an extra update mediaId, and a later such event overwrites an
        // earlier one.
        if (event.extra != null) {
            FileUploadData data = event.extra;
            mediaId = data.mediaId;
        }
    }

    private void onUploadError(Throwable throwable) {
        new QJToast(this).setText(throwable.getMessage()).show();
        finish();
    }

    /**
     * This is the second of three server steps; it confirms the uploaded mediaId, and its success
     * handler receives the stored file's URL.
     */
    public final void postUploadFile() {
        FilePostUploadRequest request = new FilePostUploadRequest();
        request.mediaId = mediaId;
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/api/obj/v2/postUpload")
                .raw(request)
                .entityType(FilePostUploadResponse.class)
                .success((ISuccess<FilePostUploadResponse>) this::onAvatarUploadSuccess)
                .failure(this::onPostUploadFailure)
                .build()
                .request();
    }

    private void onPostUploadFailure(QJHttpException e) {
        new QJToast(this).setText(e.getMessage()).show();
        finish();
    }

    private void onAvatarUploadSuccess(FilePostUploadResponse response) {
        ChangeNameRequest request = new ChangeNameRequest();
        // Only the avatar field of the request is filled, set to the URL returned by the confirm
        // step.
        request.avatar = response.data.url;
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/qj/v1/user/update")
                .raw(request)
                .entityType(ChangeNameResponse.class)
                .success((ISuccess<ChangeNameResponse>) this::onAvatarUpdated)
                .failure(this::onAvatarUpdateFailure)
                .build()
                .request();
    }

    private void onAvatarUpdated(ChangeNameResponse response) {
        // On success the new avatar is saved on the local account and broadcast before the screen
        // closes.
        Account.updateAvatar(response.data.avatar);
        EventbusUtil.updateGuideAvatar(response.data.avatar);
        finish();
    }

    private void onAvatarUpdateFailure(QJHttpException e) {
        new QJToast(this).setText(e.getMessage()).show();
        // On failure, null is broadcast as the guide avatar, and the error message is shown.
        EventbusUtil.updateGuideAvatar(null);
        finish();
    }
}
