/*
 * Offers a bottom sheet with a video option and a picture option, each tied to a fragment and a
 * request code. Picking an option asks for READ_EXTERNAL_STORAGE, closes the sheet and logs the
 * click. Once permission is granted, it opens the gallery with a type, a title and the shared
 * maxCount. If permission is denied, it shows the gallery permission settings dialog instead. The
 * options exist only after bindFragment runs.
 */
package com.lorbefen.android.business.publish.job;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.dialog.QJBottomOptionDialog;
import com.lorbefen.android.business.publish.view.extend.PermissionDialog;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.PermissionUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MediaPickerDialog extends QJBottomOptionDialog {

    /**
     * Passed to launchGallery for the picture option, so the caller can tell picture results from
     * video results by this code.
     */
    public final int pictureRequestCode;

    /**
     * Read when the permission result arrives, not when the option is tapped; it stays 0 until
     * setMaxCount is called.
     */
    public int maxCount;
    public final int videoRequestCode;

    public MediaPickerDialog(@NonNull Context context, int videoRequestCode, int pictureRequestCode) {
        super(context);

        this.videoRequestCode = videoRequestCode;
        this.pictureRequestCode = pictureRequestCode;

    }

    /**
     * Each call appends both options again, so calling it twice would show duplicate rows.
     */
    public void bindFragment(BaseFragment fragment) {
        addOption(R.string.button_video, v -> onVideoOptionClicked(fragment, v))
                .addOption(R.string.button_picture, v -> onPictureOptionClicked(fragment, v));

    }

    @SensorsDataInstrumented
    private void onVideoOptionClicked(BaseFragment fragment, View v) {
        //从相册选择视频
        PermissionUtil.getPermission(fragment, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            handleVideoPermission(fragment, aBoolean);
        });

        // Dismissal runs right after subscribing, without waiting for the permission result, which
        // is handled through the fragment.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A granted result builds the gallery Bundle with type "video"; any other result sends the
     * user to the permission settings dialog.
     */
    private void handleVideoPermission(BaseFragment fragment, Boolean aBoolean) {
        if (aBoolean) {
            Bundle params = new Bundle();
            params.putString("type", "video");
            params.putString("title", DisplayUtil.getString(R.string.gallery_title_video));
            params.putInt("maxCount", maxCount);

            QJLauncher.launchGallery(fragment.requireActivity(), videoRequestCode, params);
        } else {
            PermissionDialog.showGalleryPermissionSetting(fragment.requireActivity());
        }
    }

    @SensorsDataInstrumented
    private void onPictureOptionClicked(BaseFragment fragment, View v) {
        PermissionUtil.getPermission(fragment, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            handleImagePermission(fragment, aBoolean);
        });

        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same flow as the video handler, but with type "image", the picture title and
     * pictureRequestCode.
     */
    private void handleImagePermission(BaseFragment fragment, Boolean aBoolean) {
        if (aBoolean) {
            Bundle params = new Bundle();
            params.putString("type", "image");
            params.putString("title",
                    DisplayUtil.getString(R.string.gallery_title_picture));
            params.putInt("maxCount", maxCount);
            QJLauncher.launchGallery(fragment.requireActivity(), pictureRequestCode, params);
        } else {
            PermissionDialog.showGalleryPermissionSetting(fragment.requireActivity());
        }
    }

    /**
     * Affects only launches whose permission result arrives after this call.
     */
    public void setMaxCount(int count) {
        maxCount = count;
    }
}
