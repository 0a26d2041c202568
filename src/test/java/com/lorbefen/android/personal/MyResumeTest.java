package com.lorbefen.android.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.personal.fragment.MyResumeFragment;
import com.lorbefen.android.publish.PublishTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** My resume files from the Mine tab: list, pick a file, upload, add, delete; and its refusals. */
public class MyResumeTest extends AppTest {

    /**
     * Set by open, which every test calls first.
     */
    private long uid;

    /** Logs in; the server already keeps {@code cvs} resumes and {@code others} attachments; opens my resume from the Mine tab. */
    private MyResumeFragment open(int cvs, int others) throws Exception {
        HomeActivity home = Mine.home(backend);
        uid = backend.state().userByMobile(PHONE).id;
        // The first cvs files are CV and the rest USER_PRIVATE. open(1, 0) stores one CV named
        // 旧简历0.pdf.
        for (int i = 0; i < cvs + others; i++) {
            String kind = i < cvs ? "CV" : "USER_PRIVATE";
            long mediaId = backend.state().storeFile(uid, kind, "旧简历" + i + ".pdf", new byte[]{1}).mediaId;
            backend.state().addResume(uid, kind, mediaId, null);
        }
        Mine.open(home, "my_resume");
        MyResumeFragment page = Mine.page(MyResumeFragment.class);
        // the page's first list answer: a file picked before it would be moved to the top by it
        waitFor(() -> page.resumeItems.size() + page.attachmentItems.size() == cvs + others);
        return page;
    }

    /** A file the person picks in the system file manager: a content uri of the app's file provider. */
    private static void pick(MyResumeFragment page, File file) {
        Activity activity = page.requireActivity();
        // The file manager starts only after the permission check.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The authority must match the app's file provider, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, "com.lorbefen.android.fileprovider", file);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static File file(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Runs the main looper through the next frames (lists bind their rows on layout). */
    private static TextView row(RecyclerView list, int index, int id) {
        // Each poll runs 20 ms of the main looper.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() > index;
        });
        // The index counts laid-out rows, not adapter positions.
        return list.getChildAt(index).findViewById(id);
    }

    @Test
    public void listsUploadsAndDeletesResumeFiles() throws Exception {
        MyResumeFragment page = open(1, 0);
        assertEquals("旧简历0.pdf", row(page.resumeList, 0, R.id.title).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page.uploadAttachment.performClick();
        pick(page, file("作品集.txt", "my works"));
        // Waits on the server's record, not on the page.
        waitFor(() -> backend.state().resumeFiles(uid, "USER_PRIVATE").size() == 1);
        long mediaId = backend.state().resumeFiles(uid, "USER_PRIVATE").get(0).getAsJsonObject().get("mediaId").getAsLong();
        assertEquals("my works", new String(backend.state().file(mediaId).bytes, StandardCharsets.UTF_8));
        waitFor(() -> "上传成功".equals(latestToast()));
        waitFor(() -> page.attachmentItems.get(0).resume.id != 0); // the list reloaded: the server's record
        assertEquals("作品集.txt", row(page.attachmentList, 0, R.id.title).getText().toString());

        // The more button of the CV row opens its menu.
        row(page.resumeList, 0, R.id.more_button).performClick();
        PublishTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick(); // 删除简历?
        waitFor(() -> page.resumeItems.isEmpty());
        // The deletion reached the server.
        assertEquals(0, backend.state().resumeFiles(uid, "CV").size());
    }

    @Test
    public void refusesWithoutPermissionFilesOverTheLimitAndWhatTheServerRefuses() throws Exception {
        // Ten attachments already: the server's limit.
        MyResumeFragment page = open(0, 10);
        QJActivity activity = (QJActivity) page.requireActivity();
        View upload = page.getView().findViewById(R.id.upload_button);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return upload.getWidth() > 0; // 上传简历 has its words: something to tap
        });
        assertTrue(upload.isShown());
        upload.performClick(); // storage permission denied
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> "未获取存储权限，无法读取文件".equals(latestToast()));
        // the last page started is the permission request itself: no file manager
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A resume this time, not an attachment.
        page.getView().findViewById(R.id.upload_button).performClick();
        File big = new File(RuntimeEnvironment.getApplication().getFilesDir(), "大简历.pdf");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 10 × 1024 × 1024 + 1 = 10485761 bytes, one byte over.
            f.setLength(10L * 1024 * 1024 + 1); // over the 10 MB a resume may have
        }
        pick(page, big);
        // Refused before any upload, so no row is added.
        assertEquals("文件太大", latestToast());
        assertTrue(page.resumeItems.isEmpty());

        page.uploadAttachment.performClick(); // an 11th attachment: the server keeps at most 10
        pick(page, file("第11个.txt", "x"));
        waitFor(() -> page.attachmentItems.size() == 11); // its row is added while it uploads
        // Scrolled so the row of position 10 is laid out; rows off screen are not bound.
        page.attachmentList.scrollToPosition(10);
        waitFor(() -> { // the row of position 10
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder row = page.attachmentList.findViewHolderForAdapterPosition(10);
            return row != null && "上传失败".equals(((TextView) row.itemView.findViewById(R.id.detail)).getText().toString());
        });
        // The server still keeps ten: the eleventh was refused.
        assertEquals(10, backend.state().resumeFiles(uid, "USER_PRIVATE").size());
    }
}
