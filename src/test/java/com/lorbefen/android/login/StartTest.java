/*
 * Exercises the splash screen's consent dialog and where it routes. Accepting leads to login and
 * records consent, while refusing finishes the activity and records nothing. A later run with an
 * old token goes home and ends up with a new token. Consent lives in the preference
 * sp_key_private_dialog_show, which is always read with true as its default, so a key that was
 * never written counts as not yet consented.
 */
package com.lorbefen.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.activity.SplashActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.core.AccountTokenHelper;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.stub.server.BackendState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The launcher screen, its privacy consent and where it routes. */
public class StartTest extends AppTest {

    @Test
    public void firstRunAsksConsentThenGoesToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.positive_btn).performClick();
        follow(LoginActivity.class);
        // With default true, this reads false only if the accept path actually wrote the key.
        assertFalse(PreferencesUtils.getBoolean("sp_key_private_dialog_show", true));
    }

    @Test
    public void refusingConsentClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
        assertTrue(splash.isFinishing());
        // Still true, the default, so refusing left the consent key unwritten.
        assertTrue(PreferencesUtils.getBoolean("sp_key_private_dialog_show", true));
    }

    @Test
    public void laterRunRefreshesAnOldTokenAndGoesHome() {
        // Marks consent as already given, so the splash shows no dialog and goes straight to its
        // token check.
        PreferencesUtils.putBoolean("sp_key_private_dialog_show", false);
        BackendState.User user = backend.state().findOrCreateUser(PHONE);
        String oldToken = backend.state().issueToken(user);
        Account.updateLoginStatus(true);
        Account.updateToken(oldToken);
        // Backdates the last refresh by eight days (8 × 24 × 3600 × 1000 = 691,200,000 ms) so the
        // stored token counts as old when the splash starts.
        PreferencesUtils.putLong(AccountTokenHelper.KEY_SP_LAST_REFRESH_TOKEN, System.currentTimeMillis() - 8L * 24 * 3600 * 1000);

        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(HomeActivity.class);
        // The refresh finishes after home opens, so the test waits for the stored token to differ
        // from the old one before comparing.
        waitFor(() -> !oldToken.equals(Account.getAccountToken()));
        assertEquals(String.valueOf(user.id), Account.getAccountUserId());
        assertNotEquals(oldToken, Account.getAccountToken());
    }
}
