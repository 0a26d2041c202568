/*
 * Forces the update flow end to end. seed gives the backend a named user and a version config with
 * mustMin 5, isAbsMust true and a mustUrl on the local backend. The test logs in, starts again
 * from the splash so the config is loaded, waits until the config reader holds mustMin 5, then
 * gives home focus so it shows InstallerDialog without a close button. Only then is the apk
 * published; clicking start must produce an install intent and a downloaded file equal byte for
 * byte to what was published.
 */
package com.lorbefen.android.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.activity.SplashActivity;
import com.lorbefen.android.config.SimpleConfigReader;
import com.lorbefen.android.installer.InstallerDialog;
import com.lorbefen.android.utils.PathUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The forced update: server config mustMin above the app's version, the apk downloaded from the server, installed. */
public class UpdateTest extends AppTest {

    private static final String APK = "/download/lorbefen-5.apk";

    /**
     * Replaces AppTest's seed with a temporary JSON file, removed when the JVM exits.
     */
    @Override
    protected File seed() {
        try {
            File seed = File.createTempFile("update-seed", ".json");
            seed.deleteOnExit();
            // The port comes from the lorbefen.backend.port system property; if it is unset,
            // Integer.getInteger returns null and the url carries the text "null".
            String json = "{\"users\":[{\"mobile\":\"" + PHONE + "\",\"username\":\"小李\"}],"
                    + "\"config\":{\"version\":{\"mustMin\":5,\"mustDesc\":\"请更新到新版本\",\"isAbsMust\":true,"
                    + "\"mustUrl\":\"http://127.0.0.1:" + Integer.getInteger("lorbefen.backend.port") + APK + "\"}}}";
            Files.write(seed.toPath(), json.getBytes(StandardCharsets.UTF_8));
            return seed;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void oldVersionMustDownloadAndInstallTheNewApk() throws Exception {
        PathUtil.basePath = null; // static kept from an earlier test's app: this app's own storage
        HomeTest.loginToHome(backend);
        Robolectric.buildActivity(SplashActivity.class).setup(); // the next start loads the server config
        HomeActivity home = follow(HomeActivity.class);
        // Focus is given only once the config reader holds mustMin 5, so the check runs against
        // the server's config.
        waitFor(() -> SimpleConfigReader.getInt("mustMin", 0) == 5);
        home.onWindowFocusChanged(true);

        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(InstallerDialog.TAG) != null);
        InstallerDialog dialog = (InstallerDialog) home.getSupportFragmentManager().findFragmentByTag(InstallerDialog.TAG);
        // getView can be null for a dialog fragment without its own content view; the dialog
        // window's decor view is searched then.
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(com.lorbefen.android.R.id.app_installer_close).getVisibility());
        assertTrue(visibleTexts(home).contains("请更新到新版本"));

        // 300,000 pseudo-random bytes from seed 5, the same on every run; the download is compared
        // against exactly this array.
        byte[] apk = new byte[300_000];
        new java.util.Random(5).nextBytes(apk);
        backend.state().publishFile(APK, apk);
        // The shadow package manager reports that the app may request package installs, the state
        // in which the install intent is expected.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        dialog.startButton.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The downloaded file is named by the version, 5, as "5.apk" under the apk cache path.
        assertArrayEquals(apk, Files.readAllBytes(new File(PathUtil.getApkCachePath() + "5.apk").toPath()));
    }
}
