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
import com.lorbefen.android.business.home.SchemeCache;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.activity.VerificationActivity;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.android.webview.QJWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Boot dispatch on the home screen: guide check, the xid7b4lqp://web deep link, the first-install reflow. */
public class BootDispatchTest extends AppTest {

    /**
     * The id=9 query must come through to the opened page, after the layoutType and loadingType
     * parameters that home puts first.
     */
    private static final String UGC_LINK = "xid7b4lqp://web/social/ugc?id=9";

    /** Logs in as a user who has a name (no guide) and lets home run its first dispatch. */
    private HomeActivity homeAfterGuideCheck() {
        // A user with a name gets no guide, so home's first dispatch goes on to links and the
        // reflow.
        backend.state().findOrCreateUser(PHONE).username = "小李";
        backend.state().findOrCreateUser(PHONE).nicknameSource = 1;
        HomeActivity home = HomeTest.loginToHome(backend);
        home.onWindowFocusChanged(true);
        // The flag is written once the guide check has run, so the intents below are dispatched
        // after it.
        waitFor(() -> PreferencesUtils.getBoolean("sp_guide_complete", false));
        return home;
    }

    private static Intent link(String url) {
        // Aimed at HomeActivity by class, so the intent reaches home with no intent-filter lookup.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
    }

    @Test
    public void deepLinkAndFirstInstallReflowOpenTheirPages() {
        // Seeds one first-install reflow to the call-center link. Home opens it on a dispatch
        // whose intent carries no link.
        backend.state().addReflow(null, "xid7b4lqp://web/callcenter");
        HomeActivity home = homeAfterGuideCheck();

        home.onNewIntent(link(UGC_LINK));
        QJWebViewActivity ugc = follow(QJWebViewActivity.class);
        // The ugc path opens with layoutType=1 and loadingType=1, but callcenter below opens with
        // 0 and 0.
        assertTrue(ugc.url.endsWith("/social/ugc?layoutType=1&loadingType=1&id=9"));

        // An empty intent has no link, so this dispatch falls through to the reflow.
        home.onNewIntent(new Intent());
        QJWebViewActivity callCenter = follow(QJWebViewActivity.class);
        assertTrue(callCenter.url.endsWith("/callcenter?layoutType=0&loadingType=0"));
        assertEquals(1, backend.state().reflowReports().size());

        home.onNewIntent(new Intent()); // once per install
        // Runs pending work before checking that nothing was started.
        waitFor(() -> true);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(1, backend.state().reflowReports().size());
    }

    @Test
    public void deepLinkWhileLoggedOutIsKeptUntilLogin() {
        HomeActivity home = homeAfterGuideCheck();
        BridgeTest.send(BridgeTest.tabPage(home, home.tabBar.tabMine, 3), "native_logout", null);
        follow(LoginActivity.class);

        // the link opens home (its intent filter); home's first requests go out in onCreate and answer 4002 (no
        // token) only after its first frame: run them at once, so their answers wait behind the focus dispatch
        ActivityController<HomeActivity> linked = Robolectric.buildActivity(HomeActivity.class, link(UGC_LINK));
        // Trampoline runs the io-scheduled requests on this thread inside create().
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            linked.create();
        } finally {
            // Reset in finally so later tests get the usual io scheduler even if create() throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        linked.start().postCreate(null).resume().get().onWindowFocusChanged(true);
        // While logged out, home finishes and keeps the link in SchemeCache instead of opening it.
        assertTrue(linked.get().isFinishing());
        assertEquals(UGC_LINK, SchemeCache.getInstance().getSchemeCache());
        linked.pause().stop().destroy(); // as Android does with the finished page

        // each 4002 answer opens login again: the person sees the top one, the others lie under it
        LoginActivity login = follow(LoginActivity.class);
        // Pops every other started intent, so the follow calls below see only what login starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // covered by the login page on top
        }
        ((EditText) login.findViewById(R.id.phone_number_input)).setText(PHONE);
        ((CheckBox) login.findViewById(R.id.privacy_radio_button)).setChecked(true);
        login.findViewById(R.id.next_step).performClick();
        LoginTest.enterCode(follow(VerificationActivity.class), backend.lastSmsCode(PHONE));

        follow(HomeActivity.class).onWindowFocusChanged(true);
        QJWebViewActivity ugc = follow(QJWebViewActivity.class);
        assertTrue(ugc.url.endsWith("/social/ugc?layoutType=1&loadingType=1&id=9"));
        // Opening the kept link clears the cache, so it opens once.
        assertEquals(null, SchemeCache.getInstance().getSchemeCache());
    }
}
