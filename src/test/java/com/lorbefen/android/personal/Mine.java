package com.lorbefen.android.personal;

import static com.lorbefen.android.AppTest.follow;
import static com.lorbefen.android.AppTest.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lorbefen.android.R;

import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.home.MineFragment;
import com.lorbefen.android.business.login.activity.VerificationActivity;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.stub.server.BackendServer;

import java.time.Duration;

/** Steps shared by the personal pages' tests: log in from the start, use the Mine tab's H5 page. */
final class Mine {

    private Mine() {
    }

    /** Logs in from the launcher with the SMS code; returns the home screen. */
    static HomeActivity home(BackendServer backend) {
        VerificationActivity verify = LoginTest.startAndRequestCode();
        // Reads the last code sent to this number. It must be the number the login step used.
        LoginTest.enterCode(verify, backend.lastSmsCode("13800000000"));
        return follow(HomeActivity.class);
    }

    /** The Mine tab's page asks for a native page: {@code native_open} with {@code {"id": id}}. */
    static void open(HomeActivity home, String id) {
        home.tabBar.tabMine.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the pager lays out the tab
        MineFragment mine = null;
        // If several MineFragments are present, the last one wins. With none, the wait below fails
        // with a NullPointerException.
        for (Fragment f : home.fragments) {
            if (f instanceof MineFragment) mine = (MineFragment) f;
        }
        // An effectively final copy for the lambda.
        MineFragment page = mine;
        waitFor(() -> page.webView != null);
        // The data field is itself a JSON string, hence the double escaping. The id "my_setting"
        // gives data {"id":"my_setting"}.
        page.webView.handleMessageFromPage("{\"handlerName\":\"native_open\",\"data\":\"{\\\"id\\\":\\\"" + id
                + "\\\"}\",\"callbackId\":\"cb1\"}");
    }

    /** Follows the fragment page started last and returns its fragment. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(Class<T> type) {
        // Fragment pages are hosted by a QJActivity whose first fragment is the page.
        QJActivity activity = follow(QJActivity.class);
        Fragment f = activity.getSupportFragmentManager().getFragments().get(0);
        // Fails with the page found, rather than with a ClassCastException at the caller.
        if (!type.isInstance(f)) throw new AssertionError("page " + f + ", expected " + type.getName());
        return (T) f;
    }
}
