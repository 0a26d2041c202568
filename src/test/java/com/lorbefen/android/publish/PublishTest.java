/*
 * Drives the publish flow against a backend stub seeded from publish.json and checks the posts and
 * media the backend stores. openPublish logs in, waits for the user identity, and opens the
 * publish page through the home tab's publish button and its choice dialog. The tests then fill in
 * text, a date, a partner, photos, a video or a link, press publish, and read posts() and media()
 * from the backend state. Media is put on the Robolectric device as files plus MediaStore rows;
 * gallery and browser results are handed back to the publish activity with receiveResult by the
 * helpers themselves.
 */
package com.lorbefen.android.publish;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.browser.BrowserActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.publish.PublishFragment;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.stub.server.BackendServer;
import com.lorbefen.stub.server.BackendState;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.gallery.DeviceMediaStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Publish a post. */
public class PublishTest extends AppTest {

    @Override
    protected File seed() {
        // Resolved against the test's working directory.
        return new File("src/test/resources/seed/publish.json");
    }

    /** Logs in as the seed's employer and opens the publish page through home's publish-choice dialog. */
    public static PublishFragment openPublish(BackendServer backend) {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        HomeActivity home = follow(HomeActivity.class);
        // The publish button is only tapped once the account's identity has left its -1 value.
        waitFor(() -> Account.getUserIdentity() != -1);
        home.findViewById(R.id.home_tab_bar).findViewById(R.id.tab_home_publish).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Picks the highlightButton option in the publish-choice dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.highlightButton).performClick();
        QJActivity page = follow(QJActivity.class);
        // The publish page is expected to be the activity's first fragment.
        return (PublishFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    /** Puts a photo on the device: a JPEG file and its media store row. */
    public static String photo(String name, long dateAdded) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // A 64×48 red bitmap saved as a JPEG at quality 90; the row's width and height match it.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
        row.put(MediaStore.Images.ImageColumns.WIDTH, 64);
        row.put(MediaStore.Images.ImageColumns.HEIGHT, 48);
        // The gallery lists newest first by this value, so a photo added at 2000 comes before one
        // added at 1000.
        row.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateAdded);
        row.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        // Only photos with a row in the external image table can appear in the gallery.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    /** Clicks the visible view showing this text inside root. */
    public static void clickText(View root, String text) {
        List<View> found = new ArrayList<>();
        // Throws if no view carries the text, because get(0) has nothing to return.
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** From the publish page through the gallery: the first {@code count} photos (newest first) are chosen. */
    public static void pickPhotos(PublishFragment publish, int count) {
        // Granted before the gallery opens, so it can read the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        publish.getView().findViewById(R.id.imageButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        QJActivity gallery = follow(QJActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Waits until at least count cells are laid out; child order follows the grid, so the
        // first count cells are the newest photos.
        waitFor(() -> grid.getChildCount() >= count);
        for (int i = 0; i < count; i++) {
            grid.getChildAt(i).findViewById(R.id.checkbox).performClick();
        }
        gallery.findViewById(R.id.chooseButton).performClick();
        // Passes the gallery's result code and intent to the publish activity as the answer to the
        // gallery's intent; under Robolectric the test has to deliver this itself.
        shadowOf(publish.requireActivity()).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** From the publish page: the link dialog, the URL typed and sent to be parsed. */
    public static void enterLink(PublishFragment f, String url) {
        f.getView().findViewById(R.id.linkButton).performClick();
        // The link dialog is a child fragment of the publish page, found by its tag.
        waitFor(() -> f.getChildFragmentManager().findFragmentByTag("LinkInputDialog") != null);
        View dialog = ((androidx.fragment.app.DialogFragment) f.getChildFragmentManager().findFragmentByTag("LinkInputDialog"))
                .requireDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edit)).setText(url);
        // Sends the typed URL off to be parsed.
        dialog.findViewById(R.id.progressButton).performClick();
    }

    @Test
    public void photoPostIsUploadedToTheObjectStoreAndPublished() throws Exception {
        // Installed before any row is inserted, so the rows below are stored.
        DeviceMediaStore.install();
        photo("older.jpg", 1000);
        photo("newer.jpg", 2000);
        PublishFragment f = openPublish(backend);
        // Only the first photo, the newer one, is picked.
        pickPhotos(f, 1);
        f.getView().findViewById(R.id.publishButton).performClick();
        waitFor(() -> backend.state().posts().size() == 1);
        JsonObject post = backend.state().posts().get(0);
        assertEquals(1, post.getAsJsonArray("pictureMediaIds").size());
        BackendState.Media media = backend.state().media(post.getAsJsonArray("pictureMediaIds").get(0).getAsInt());
        assertTrue(media.filename.startsWith("newer")); // newest first in the gallery
        // The uploaded media must hold the file's bytes, not be empty.
        assertTrue(media.bytes.length > 0);
    }

    @Test
    public void textPostWithJobIdentityIsPublished() {
        // Taken before the page opens, so the post's date must fall between this and the assertion
        // time.
        long today = System.currentTimeMillis();
        PublishFragment f = openPublish(backend);
        TextView firstTab = f.getView().findViewById(R.id.firstTab);
        // Waits until the first identity tab is filled in from the server.
        waitFor(() -> "北辰科技".equals(firstTab.getText().toString()));
        ((EditText) f.getView().findViewById(R.id.edit)).setText("第一天上班");
        f.getView().findViewById(R.id.publishButton).performClick();
        waitFor(() -> backend.state().posts().size() == 1);
        JsonObject post = backend.state().posts().get(0);
        assertEquals("第一天上班", post.get("text").getAsString());
        // 71 is the seed's id for the identity shown in that first tab.
        assertEquals(71, post.get("jobIdentityId").getAsInt());
        long occurAt = post.get("occurAt").getAsLong(); // no date picked: the page's 今天
        assertTrue(occurAt >= today && occurAt <= System.currentTimeMillis());
    }

    private static android.widget.DatePicker datePicker(View v) {
        // Depth-first search that returns the first DatePicker in child order, or null.
        if (v instanceof android.widget.DatePicker) return (android.widget.DatePicker) v;
        if (!(v instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.DatePicker d = datePicker(((android.view.ViewGroup) v).getChildAt(i));
            if (d != null) return d;
        }
        return null;
    }

    @Test
    public void dateChosenInThePickerIsThePostsDate() {
        PublishFragment f = openPublish(backend);
        f.getView().findViewById(R.id.timeLayout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Calendar months are 0-based, so 2 means March, which the page shows as 3.
        datePicker(picker).updateDate(2024, 2, 15); // the wheels turned to 15 March 2024
        picker.findViewById(R.id.finishButton).performClick();
        assertEquals("2024.3.15", ((TextView) f.getView().findViewById(R.id.timeContent)).getText().toString());
        ((EditText) f.getView().findViewById(R.id.edit)).setText("去年春天的项目");
        f.getView().findViewById(R.id.publishButton).performClick();
        waitFor(() -> backend.state().posts().size() == 1);
        java.util.Calendar day = java.util.Calendar.getInstance();
        // clear() zeroes every field, so the expected occurAt is local midnight on 15 March 2024.
        day.clear();
        day.set(2024, 2, 15);
        assertEquals(day.getTimeInMillis(), backend.state().posts().get(0).get("occurAt").getAsLong());
    }

    @Test
    public void postRefusedByTheServerShowsFailureAndKeepsNothing() {
        PublishFragment f = openPublish(backend);
        waitFor(() -> "北辰科技".equals(((TextView) f.getView().findViewById(R.id.firstTab)).getText().toString()));
        f.getView().findViewById(R.id.publishButton).performClick(); // nothing written, nothing attached
        // The failure message must be on screen.
        waitFor(() -> visibleTexts(f.requireActivity()).contains("发布失败，请重试"));
        assertTrue(backend.state().posts().isEmpty());
    }

    @Test
    public void linkTheServerCannotParseIsNotAttached() {
        PublishFragment f = openPublish(backend);
        enterLink(f, "https://nowhere.example/x");
        // The server's refusal shows up only as this toast.
        waitFor(() -> "链接解析失败，请检查链接是否正确".equals(latestToast()));
        // A failed parse leaves the model with no link.
        assertTrue(f.mModel.getLink() == null);

        QJActivity page = (QJActivity) f.requireActivity();
        QJActivity again = turn(page); // turned while the dialog is up: the page comes back with it
        assertTrue(again.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("LinkInputDialog") != null);
    }

    @Test
    public void linkWhoseCoverCannotBeDownloadedIsNotPublished() {
        PublishFragment f = openPublish(backend); // the seed link's cover was never put on the server
        enterLink(f, "https://news.example/article/1");
        // Waits until the link is parsed and the backend has logged the cover fetch as a request
        // it does not know.
        waitFor(() -> f.mModel.getLink() != null && backend.state().unknownRequests().toString().contains("link-cover"));
        f.getView().findViewById(R.id.publishButton).performClick();
        // Read right after the click: publishing stops at once with this toast while the cover is
        // missing.
        assertEquals("链接封面加载中，请稍候", latestToast());
        assertTrue(backend.state().posts().isEmpty());
    }

    @Test
    public void partnerPickedFromTheRecentOnesIsTaggedOnThePost() {
        PublishFragment f = openPublish(backend);
        f.getView().findViewById(R.id.partnerLayout).performClick();
        // Waits for the partner dialog to show the recent partner's name.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && visibleTexts(f.requireActivity()).contains("赵同事"));
        View partners = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        partners.findViewsWithText(found, "赵同事", View.FIND_VIEWS_WITH_TEXT);
        View tag = found.get(0);
        while (!tag.hasOnClickListeners()) tag = (View) tag.getParent();
        tag.performClick();
        // Confirms the choice and closes the partner picker.
        partners.findViewById(R.id.complete_btn).performClick();

        ((EditText) f.getView().findViewById(R.id.edit)).setText("和同事的第一次团建");
        f.getView().findViewById(R.id.publishButton).performClick();
        waitFor(() -> backend.state().posts().size() == 1);
        JsonObject post = backend.state().posts().get(0);
        // 20003 is the seed's id for that partner.
        assertEquals(20003, post.getAsJsonArray("partnerIds").get(0).getAsInt());
    }

    @Test
    public void parsedLinkPostCarriesItsDownloadedCoverUploadedAgain() throws Exception {
        // A 32×32 blue JPEG is built and served at the path the seed link's cover points to.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap cover = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.BLUE);
        cover.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        backend.state().publishFile("/files/link-cover.jpg", jpeg.toByteArray()); // the seed link's coverUrl
        PublishFragment f = openPublish(backend);
        enterLink(f, "https://news.example/article/1");
        // A local cover file the same size as the served bytes means the download has finished.
        waitFor(() -> f.mModel.getLink() != null && f.mModel.getLink().linkCoverPath != null
                && new File(f.mModel.getLink().linkCoverPath).length() == jpeg.size());
        f.getView().findViewById(R.id.publishButton).performClick();
        waitFor(() -> backend.state().posts().size() == 1);
        JsonObject post = backend.state().posts().get(0);
        assertEquals("LINK", post.get("type").getAsString());
        assertEquals("https://news.example/article/1", post.get("linkUrl").getAsString());
        assertEquals("一篇文章", post.get("linkTitle").getAsString());
        assertEquals("摘要", post.get("linkSummary").getAsString());
        BackendState.Media media = backend.state().media(post.get("linkCoverMediaId").getAsInt());
        // The stored cover must match the served JPEG byte for byte, so this small cover is
        // uploaded unchanged.
        assertTrue(java.util.Arrays.equals(jpeg.toByteArray(), media.bytes));
    }

    @Test
    public void aLinkCoverOverOneMegabyteIsPublishedCompressed() {
        // 1.2 MB of bytes from a fixed seed, over the one-megabyte mark and the same in every run.
        byte[] cover = new byte[1_200_000];
        new java.util.Random(7).nextBytes(cover);
        backend.state().publishFile("/files/link-cover.jpg", cover);
        PublishFragment f = openPublish(backend);
        enterLink(f, "https://news.example/article/1");
        // The download is complete once the local file is as long as the served bytes.
        waitFor(() -> f.mModel.getLink() != null && f.mModel.getLink().linkCoverPath != null
                && new File(f.mModel.getLink().linkCoverPath).length() == cover.length);
        f.getView().findViewById(R.id.publishButton).performClick();
        waitFor(() -> backend.state().posts().size() == 1);
        BackendState.Media media = backend.state().media(backend.state().posts().get(0).get("linkCoverMediaId").getAsInt());
        // The uploaded cover must be smaller than the 1.2 MB that was downloaded.
        assertTrue(media.bytes.length < cover.length);
    }

    /** Puts a video of that duration on the device (random bytes) and chooses it: publish → gallery → browser. */
    public static BrowserActivity chooseVideo(PublishFragment f, byte[] bytes, long durationMs) throws Exception {
        DeviceMediaStore.install();
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), bytes);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.VideoColumns.DATA, clip.getPath());
        // A DATE_ADDED of 3000 is newer than the photo values these tests use.
        row.put(MediaStore.Video.VideoColumns.DATE_ADDED, 3000L);
        row.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        f.getView().findViewById(R.id.videoButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        QJActivity gallery = follow(QJActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Exactly one cell is expected, the clip.
        waitFor(() -> grid.getChildCount() == 1);
        // Tapping the cell's root opens the browser instead of ticking a checkbox.
        grid.getChildAt(0).findViewById(R.id.root).performClick();
        BrowserActivity browser = follow(BrowserActivity.class);
        com.jalvavik.android.photobrowser.core.api.PhotoBrowser player = browser.findViewById(R.id.photoBrowser);
        waitFor(() -> {  // the browser plays it: once prepared its length is known
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return player.getCurrentVideoDuration() > 0;
        });
        // Asks the browser to add the video.
        browser.findViewById(R.id.addVideo).performClick();
        // Only an accepted video finishes the browser; then the results are chained browser to
        // gallery and gallery to publish page, and a refused one leaves the browser open for the
        // caller to check.
        if (browser.isFinishing()) {
            shadowOf(gallery).receiveResult(browser.getIntent(), shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
            shadowOf(f.requireActivity()).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        }
        return browser;
    }

    @Test
    public void videoPickedInTheGalleryIsUploadedAndPublished() throws Exception {
        // 300 KiB of bytes from a fixed seed, with a 15-second duration.
        byte[] bytes = new byte[300 * 1024];
        new java.util.Random(8).nextBytes(bytes);
        PublishFragment f = openPublish(backend);
        chooseVideo(f, bytes, 15000L);
        f.getView().findViewById(R.id.publishButton).performClick();
        waitFor(() -> backend.state().posts().size() == 1);
        JsonObject post = backend.state().posts().get(0);
        assertEquals("VIDEO", post.get("type").getAsString());
        BackendState.Media media = backend.state().media(post.get("videoMediaId").getAsInt());
        assertEquals("clip.mp4", media.filename);
        // The stored media must hold the clip's exact bytes under its file name.
        assertTrue(java.util.Arrays.equals(bytes, media.bytes));
    }

    @Test
    public void videoLongerThanFiveMinutesIsNotChosen() throws Exception {
        PublishFragment f = openPublish(backend);
        byte[] clip = "ALIYUN-STANDIN-CLIP v1\nduration_ms=300001\n".getBytes(); // as the stand-in recorder writes
        // 300001 ms is one millisecond over five minutes (300000 ms).
        BrowserActivity browser = chooseVideo(f, clip, 300001L);
        assertEquals("视频时长不能超过5分钟", latestToast());
        // A refused video leaves the browser open and no video path in the model.
        assertTrue(!browser.isFinishing() && f.mModel.getVideoPath() == null);
    }
}
