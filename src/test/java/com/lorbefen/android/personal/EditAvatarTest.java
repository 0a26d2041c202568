/*
 * Tests changing the avatar from the Mine tab through the stub backend and shadow activities. The
 * helper open starts the edit page and taps an option in its choice dialog, and request takes the
 * intent of the activity the page started for a result. The album test grants storage and supplies
 * an 800×600 PNG as the picked file. It passes the crop result back and checks that a 480×480
 * image was uploaded and became both the server's and the app's avatar. The second test denies the
 * album, then cancels the camera, and expects the settings dialog and an unchanged empty avatar.
 */
package com.lorbefen.android.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.personal.fragment.EditAvatarActivity;
import com.lorbefen.android.publish.PublishTest;
import com.lorbefen.stub.server.BackendState;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Edit avatar from the Mine tab: album or camera, crop, upload to the object store, user update. */
public class EditAvatarTest extends AppTest {

    /**
     * Returns the edit page as soon as the option is tapped; the permission check or picker it
     * triggers may come later, so callers wait for it themselves.
     */
    private static EditAvatarActivity open(HomeActivity home, String option) {
        Mine.open(home, "upload_avatar");
        EditAvatarActivity page = follow(EditAvatarActivity.class);
        // The option is found by its visible text inside the latest dialog's window and the first
        // match is clicked.
        PublishTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
        return page;
    }

    /** The page started last for a result (the picker or camera), after the permission request was answered. */
    private static Intent request(Activity page) {
        // Peeking leaves the queued start in place while waiting; the get below then takes it off
        // the shadow's queue.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    @Test
    public void albumPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        HomeActivity home = Mine.home(backend);
        // Granted before the page opens, so choosing the album starts the picker directly with no
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditAvatarActivity page = open(home, "从相册选择");
        Intent pick = request(page);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // A 4:3 image, so the square result proves the crop changed its shape, not only its size.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The uri uses the app's FileProvider authority; getUriForFile only resolves files under
        // paths that provider declares.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(page, "com.lorbefen.android.fileprovider", photo)));

        UCropActivity crop = follow(UCropActivity.class);
        // The crop activity's result code and intent are passed back to the edit page by hand, as
        // it would receive them when the crop finished.
        shadowOf(page).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(page::isFinishing);
        BackendState.User user = backend.state().userByMobile(PHONE);
        // The avatar is the failure message; the URL must point at the local stub server.
        assertTrue(user.avatar, user.avatar.startsWith("http://127.0.0.1:"));
        assertEquals(user.avatar, Account.getAccountAvatar());
        String bucket = "/oss-bucket/";
        BackendState.Media media = backend.state().mediaByObject(user.avatar.substring(user.avatar.indexOf(bucket) + bucket.length()));
        Bitmap uploaded = BitmapFactory.decodeByteArray(media.bytes, 0, media.bytes.length);
        assertEquals(480, uploaded.getWidth()); // 1:1, at most 480 px
        assertEquals(480, uploaded.getHeight());
    }

    @Test
    public void deniedAlbumShowsTheSettingsDialogAndACancelledPhotoChangesNothing() {
        HomeActivity home = Mine.home(backend);
        EditAvatarActivity page = open(home, "从相册选择");
        // No permission was granted, so the page asks for it; the test answers with the request's
        // own code and permissions, marked denied.
        waitFor(() -> shadowOf(page).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> visibleTexts(page).contains("无法访问相册"));
        assertTrue(visibleTexts(page).contains("去设置"));

        // Camera is granted so the second open goes straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditAvatarActivity again = open(home, "拍照");
        Intent camera = request(again);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture comes back with no data intent.
        shadowOf(again).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
        // The avatar stays the empty string it started as, so nothing was uploaded.
        assertEquals("", backend.state().userByMobile(PHONE).avatar);
    }
}
