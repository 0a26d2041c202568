package com.lorbefen.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.publish.PublishFragment;
import com.lorbefen.android.publish.PublishTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The gallery: photos from the device's media store, at most nine chosen. */
public class GalleryTest extends AppTest {

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/publish.json");
    }

    @Test
    public void aTenthPhotoIsRefused() throws Exception {
        DeviceMediaStore.install();
        for (int i = 0; i < 10; i++) PublishTest.photo("p" + i + ".jpg", 1000 + i);
        PublishFragment publish = PublishTest.openPublish(backend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        publish.getView().findViewById(R.id.imageButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        PublishTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        QJActivity gallery = follow(QJActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Waits on the adapter count rather than on child views, since the grid lays out only the
        // cells that fit on screen.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);
        for (int i = 0; i < 10; i++) {
            // Scrolling first makes the RecyclerView bind a holder for position i;
            // findViewHolderForAdapterPosition returns null for positions that are not bound.
            grid.scrollToPosition(i);
            int position = i;
            waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.checkbox).performClick();
        }
        // latestToast reads only the newest toast, so this checks the message shown after the last
        // tick.
        assertEquals("最多只能选择9张图片", latestToast());
        assertEquals("添加(9)", ((android.widget.TextView) gallery.findViewById(R.id.chooseButton)).getText().toString());
        assertTrue(visibleTexts(gallery).contains("删除")); // a chosen photo's delete badge has its word
    }
}
