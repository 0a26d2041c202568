package com.lorbefen.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.activity.VerificationActivity;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.android.webview.QJWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** J8 boot dispatch on the home screen: guide check, the xid7b4lqp://web deep link, the first-install reflow. */
public class BootDispatchTest extends AppTest {

    private static final String UGC_LINK = "xid7b4lqp://web/social/ugc?id=9";

    /** Logs in as a user who has a name (no guide) and lets home run its first dispatch. */
    private HomeActivity homeAfterGuideCheck() {
        backend.state().findOrCreateUser(PHONE).username = "小李";
        backend.state().findOrCreateUser(PHONE).nicknameSource = 1;
        HomeActivity home = HomeTest.loginToHome(backend);
        home.onWindowFocusChanged(true);
        waitFor(() -> PreferencesUtils.getBoolean("sp_guide_complete", false));
        return home;
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
    }

    @Test
    public void deepLinkAndFirstInstallReflowOpenTheirPages() {
        backend.state().addReflow(null, "xid7b4lqp://web/callcenter");
        HomeActivity home = homeAfterGuideCheck();

        home.onNewIntent(link(UGC_LINK));
        QJWebViewActivity ugc = follow(QJWebViewActivity.class);
        assertTrue(ugc.url.endsWith("/social/ugc?layoutType=1&loadingType=1&id=9"));

        home.onNewIntent(new Intent());
        QJWebViewActivity callCenter = follow(QJWebViewActivity.class);
        assertTrue(callCenter.url.endsWith("/callcenter?layoutType=0&loadingType=0"));
        assertEquals(1, backend.state().reflowReports().size());

        home.onNewIntent(new Intent()); // once per install
        waitFor(() -> true);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(1, backend.state().reflowReports().size());
    }
}
