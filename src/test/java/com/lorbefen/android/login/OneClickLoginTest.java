/*
 * Drives the launcher through one-click login. The splash screen starts and its consent dialog's
 * positive button is tapped. The test then follows the login screen to home. It checks that the
 * session belongs to the backend user whose mobile is the jverify.phone system property.
 */
package com.lorbefen.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.activity.SplashActivity;
import com.lorbefen.android.business.login.core.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** One-click login; runs in its own execution with jverify.phone set (see pom.xml). */
public class OneClickLoginTest extends AppTest {

    @Test
    public void oneClickLoginOpensHome() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        follow(LoginActivity.class);
        follow(HomeActivity.class);
        assertTrue(Account.isLogin());
        // Account keeps the user id as a string, so the backend user's numeric id goes through
        // String.valueOf before the comparison.
        assertEquals(String.valueOf(backend.state().userByMobile(System.getProperty("jverify.phone")).id), Account.getAccountUserId());
    }
}
