package com.lorbefen.android.interview;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.FindFragment;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.login.LoginTest;

import java.io.File;

/** Seeded interviews, and the way into them from the app's start: log in, then an H5 page opens a native page. */
abstract class InterviewTestBase extends AppTest {

    @Override
    protected File seed() {
        // This seed is interviews.json, not the interview.json the single-page tests use.
        return new File("src/test/resources/seed/interviews.json");
    }

    /** A phone with an id. */
    @org.junit.Before
    public void freshPhone() {
        // Set before each test and derived from PHONE, so the same phone id is used in every run.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "phone-of-" + PHONE);
    }

    /** Camera, microphone and storage granted, space free: answering starts without the device check. */
    static void deviceReady() {
        // Mirrors what the device check inspects, so answering skips the check page.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(InterviewInspectorTest.PERMISSIONS);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
    }

    /** Logs in from the launcher and returns the home screen. */
    HomeActivity home() {
        com.lorbefen.android.business.login.activity.VerificationActivity verify = LoginTest.startAndRequestCode();
        LoginTest.enterCode(verify, backend.lastSmsCode(PHONE));
        return follow(HomeActivity.class);
    }

    /** The home's H5 tab sends native_open with this id and params JSON; returns the page the app opened. */
    static QJActivity open(HomeActivity home, String id, String params) {
        // The home's first fragment is taken to be the H5 tab.
        FindFragment find = (FindFragment) home.fragments.get(0);
        com.google.gson.JsonObject message = new com.google.gson.JsonObject();
        message.addProperty("handlerName", "native_open");
        // params is inserted as raw JSON text, so callers pass an object such as "{}", not a
        // quoted string.
        message.addProperty("data", "{\"id\":\"" + id + "\",\"params\":" + params + "}");
        find.webView.handleMessageFromPage(message.toString());
        return follow(QJActivity.class);
    }

    @SuppressWarnings("unchecked")
    static <T> T page(QJActivity activity) {
        // Waits for the page's fragment to attach. The cast is unchecked, so a wrong T fails at
        // the caller's assignment.
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        return (T) activity.getSupportFragmentManager().getFragments().get(0);
    }
}
