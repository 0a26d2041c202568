package com.lorbefen.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.browser.BrowserActivity;
import com.lorbefen.android.business.publish.PublishFragment;
import com.lorbefen.android.publish.PublishTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The photo browser: a photo opened from the gallery is chosen there and the gallery counts it. */
public class BrowserTest extends AppTest {

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/publish.json");
    }

    @Test
    public void photoChosenInTheBrowserIsChosenInTheGallery() throws Exception {
        DeviceMediaStore.install();
        PublishTest.photo("a.jpg", 1000);
        PublishTest.photo("b.jpg", 2000);
        PublishFragment publish = PublishTest.openPublish(backend);
        // Granted before the tap so that the gallery can read the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        publish.getView().findViewById(R.id.imageButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        PublishTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        QJActivity gallery = follow(QJActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Expects one cell for each inserted photo.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.image).performClick();

        BrowserActivity browser = follow(BrowserActivity.class);
        browser.findViewById(R.id.checkBox).performClick();
        browser.findViewById(R.id.backButton).performClick();
        // Robolectric does not route a finished activity's result back to its caller, so the
        // browser's result code and intent are delivered to the gallery by hand, matched by the
        // browser's start intent.
        shadowOf(gallery).receiveResult(browser.getIntent(), shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        waitFor(() -> "添加(1)".equals(((TextView) gallery.findViewById(R.id.chooseButton)).getText().toString()));
    }
}
