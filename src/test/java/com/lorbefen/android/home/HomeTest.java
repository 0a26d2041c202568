/*
 * Checks the home screen after a full login. loginToHome runs the login from the app's start with
 * the SMS code the backend last sent to PHONE and returns the HomeActivity that follows; the other
 * home tests start from it too. Each test waits for Account's user identity, which arrives from
 * the server after login, because the publish tab acts on it: identity 1 starts the publish page,
 * identity 0 shows a chooser dialog on home.
 */
package com.lorbefen.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.FindFragment;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.home.MineFragment;
import com.lorbefen.android.business.home.SquareFragment;
import com.lorbefen.android.business.login.activity.VerificationActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.message.home.MessageHomeFragment;
import com.lorbefen.android.business.publish.PublishFragment;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.stub.server.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import navigation.FragmentLauncher;

/** The home screen: four tabs, the tab bar and the publish button by the user's identity. */
public class HomeTest extends AppTest {

    /** Logs in from the app's start and returns the home screen. */
    public static HomeActivity loginToHome(BackendServer backend) {
        // The app is started and a code requested for PHONE; the code is then read back from the
        // backend rather than typed.
        VerificationActivity verify = LoginTest.startAndRequestCode();
        LoginTest.enterCode(verify, backend.lastSmsCode(PHONE));
        return follow(HomeActivity.class);
    }

    @Test
    public void tabsSwitchAndPublishOpensThePublishPageForAJobSeeker() {
        HomeActivity home = loginToHome(backend);
        // Publish behaves by identity, so the test waits for the server's answer before clicking.
        waitFor(() -> Account.getUserIdentity() == 1);

        assertTrue(home.fragments.get(0) instanceof FindFragment);
        assertTrue(home.fragments.get(1) instanceof SquareFragment);
        assertTrue(home.fragments.get(2) instanceof MessageHomeFragment);
        assertTrue(home.fragments.get(3) instanceof MineFragment);
        // Home opens on Find, index 0.
        assertTrue(home.tabBar.tabFind.isSelected());

        // A tab click moves the pager to the fragment's index: Message 2, Mine 3, Square 1.
        home.tabBar.tabMessage.performClick();
        assertEquals(2, home.viewPager.getCurrentItem());
        assertTrue(home.tabBar.tabMessage.isSelected());
        home.tabBar.tabMine.performClick();
        assertEquals(3, home.viewPager.getCurrentItem());
        home.tabBar.tabSquare.performClick();
        assertEquals(1, home.viewPager.getCurrentItem());

        // Publish is not a pager page; for identity 1 it starts an activity instead.
        home.tabBar.tabPublish.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent publish = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QJActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(PublishFragment.class.getName(), publish.getStringExtra(FragmentLauncher.EXTRA_FRAGMENT_CLASS));
    }

    @Test
    public void publishAsksAnEmployerWhatToPublish() {
        // Marking the backend user as employer before login makes the server report identity 0.
        backend.state().findOrCreateUser(PHONE).employer = true;
        HomeActivity home = loginToHome(backend);
        waitFor(() -> Account.getUserIdentity() == 0);

        home.tabBar.tabPublish.performClick();
        // For an employer the chooser is a dialog fragment on home under the tag
        // PublishChooseDialog, and no activity starts.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("PublishChooseDialog") != null);
        assertTrue(home.publishDialog.isAdded());
    }
}
