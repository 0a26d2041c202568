/*
 * Follows a job post's media from the H5 job form through the native upload-media page and back.
 * jobMediaWithPickedPhoto installs a device media store with one photo and grants read storage. It
 * then opens the form from the publish dialog, sends the form's native_open with task type
 * job-media and task id job-7, and picks the photo in the gallery, handing the gallery's result
 * back to the media page itself. One test completes the upload and reads the JavaScript event the
 * form receives; the other leaves with back and checks that nothing was uploaded. formPage and
 * form are set by the helper and used after it.
 */
package com.lorbefen.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.gallery.DeviceMediaStore;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.android.publish.PublishTest;
import com.lorbefen.android.webview.QJWebViewActivity;
import com.lorbefen.android.webview.QJWebViewFragment;
import com.lorbefen.stub.server.BackendState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job media: the H5 job form opens the job media page, which picks media, uploads it and hands it back. */
public class JobMediaTest extends AppTest {

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/publish.json");
    }

    /** The employer logs in, home's publish button offers a job post: the H5 job form opens. */
    private QJWebViewActivity openJobForm() {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        HomeActivity home = follow(HomeActivity.class);
        // Waits for the account's identity to be set before the publish tab is tapped.
        waitFor(() -> Account.getUserIdentity() != -1);
        home.findViewById(R.id.home_tab_bar).findViewById(R.id.tab_home_publish).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.jobButton).performClick();
        return follow(QJWebViewActivity.class);
    }

    /** The job form's page asks for its promo media: native_open upload-media, task type job-media. */
    private static QJActivity openJobMedia(BridgeWebView form) {
        form.handleMessageFromPage("{\"handlerName\":\"native_open\",\"data\":\"{\\\"id\\\":\\\"upload-media\\\","
                + "\\\"params\\\":{\\\"taskType\\\":\\\"job-media\\\",\\\"taskId\\\":\\\"job-7\\\"}}\"}");
        return follow(QJActivity.class);
    }

    /** From the job form to the job media page, with the device's photo picked in the gallery. */
    private QJActivity jobMediaWithPickedPhoto() throws Exception {
        DeviceMediaStore.install();
        PublishTest.photo("office.jpg", 1000);
        // Granted before the gallery opens, since the gallery lists the device's photos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        formPage = openJobForm();
        // The bridge web view is the container's first child; the JavaScript it evaluates is read
        // from its shadow later.
        form = (BridgeWebView) ((android.view.ViewGroup) formPage.findViewById(R.id.web_activity_container)).getChildAt(0);
        QJActivity mediaPage = openJobMedia(form);
        // the list is empty: the picker offers itself; pick the photo in the gallery
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        PublishTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图片");
        QJActivity gallery = follow(QJActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.checkbox).performClick();
        gallery.findViewById(R.id.chooseButton).performClick();
        // The gallery's result is passed back to the media page by hand, with the gallery's own
        // intent as the request.
        shadowOf(mediaPage).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        RecyclerView list = mediaPage.findViewById(R.id.recyclerView);
        // Complete is enabled only once the picked photo is in the list.
        waitFor(() -> list.getChildCount() == 1 && mediaPage.findViewById(R.id.completeButton).isEnabled());
        return mediaPage;
    }

    /**
     * Set by jobMediaWithPickedPhoto; the upload test hands the media page's result to formPage
     * and reads the evaluated script from form.
     */
    private QJWebViewActivity formPage;
    private BridgeWebView form;

    @Test
    public void pickedPhotoIsUploadedAndHandedBackToTheJobForm() throws Exception {
        QJActivity mediaPage = jobMediaWithPickedPhoto();
        mediaPage.findViewById(R.id.completeButton).performClick();
        waitFor(() -> { // uploaded: the dialog shows success for a second, then the page closes
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return mediaPage.isFinishing();
        });
        // Android hands the result to the form (Robolectric's receiveResult cannot tell two QJActivity intents apart)
        formPage.onActivityResult(QJWebViewFragment.REQUEST_CODE_MEDIA_UPLOAD, shadowOf(mediaPage).getResultCode(), shadowOf(mediaPage).getResultIntent());

        // The last evaluated script is replaced by each new one, so the wait is for one that
        // carries the upload event; valueOf turns a null into text before any script has run.
        waitFor(() -> String.valueOf(shadowOf(form).getLastEvaluatedJavascript()).contains("event_media_upload"));
        String js = shadowOf(form).getLastEvaluatedJavascript();
        // Takes the text between "_fromNative(" (12 characters, hence +12) and the last ");" as
        // the message JSON, whose data field is itself a JSON string and is parsed next.
        JsonObject message = JsonParser.parseString(js.substring(js.indexOf("_fromNative(") + 12, js.lastIndexOf(");"))).getAsJsonObject();
        JsonObject wrap = JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
        assertEquals("job-7", wrap.get("taskId").getAsString());
        assertEquals(1, wrap.getAsJsonArray("list").size());
        JsonObject media = wrap.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("image", media.get("type").getAsString());
        // The mediaId in the event must name media that the backend stored with the picked file's
        // name and non-empty bytes.
        BackendState.Media stored = backend.state().media(media.get("mediaId").getAsInt());
        assertTrue(stored.filename.startsWith("office") && stored.bytes.length > 0);
    }

    @Test
    public void leavingWithUnsavedMediaAsksFirstAndHandsNothingBack() throws Exception {
        QJActivity mediaPage = jobMediaWithPickedPhoto();
        // Going back with an unsaved pick shows a confirm dialog instead of finishing.
        mediaPage.onBackPressed();
        waitFor(() -> visibleTexts(mediaPage).contains("退出后编辑的内容将不会保存，确定退出吗？"));
        assertTrue(!mediaPage.isFinishing());
        PublishTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(mediaPage::isFinishing);
        // Confirming finishes with RESULT_CANCELED, so the form gets nothing back.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(mediaPage).getResultCode());
        // The backend holds no media under id 1 after leaving this way.
        assertTrue(backend.state().media(1) == null);
    }
}
