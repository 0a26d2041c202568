/*
 * Covers SMS-code login from the splash screen, and the loss of a session. startAndRequestCode and
 * enterCode are shared with the other tests. The first accepts the consent dialog, enters PHONE,
 * ticks the privacy box and asks for a code; the second clears the code field and types a code,
 * which submits it. The tests check that a wrong code is refused with no screen opened, that a
 * corrected number gets its own code, and that revoked tokens with a reset refresh time send the
 * user back to login with an empty token.
 */
package com.lorbefen.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.InputEditLayout;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.activity.SplashActivity;
import com.lorbefen.android.business.login.activity.VerificationActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.core.AccountTokenHelper;
import com.lorbefen.android.cache.preference.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** SMS login and an expired session sending the user back to login. */
public class LoginTest extends AppTest {

    /** From the launcher to the code screen: consent, phone number, next. */
    public static VerificationActivity startAndRequestCode() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash shows the consent dialog during setup; its positive button leads on to the
        // login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone_number_input)).setText(PHONE);
        ((CheckBox) login.findViewById(R.id.privacy_radio_button)).setChecked(true);
        login.findViewById(R.id.next_step).performClick();
        return follow(VerificationActivity.class);
    }

    public static void enterCode(VerificationActivity verify, String code) {
        InputEditLayout input = verify.findViewById(R.id.interview_code_edit_layout);
        // Clearing first keeps the new digits from joining a code typed earlier, as when a wrong
        // code came before.
        input.clearCodes();
        // Setting the whole code is what submits it; no confirm button is pressed.
        input.codeInput.setText(code);
    }

    @Test
    public void smsCodeLogsInAndOpensHome() {
        VerificationActivity verify = startAndRequestCode();
        String code = backend.lastSmsCode(PHONE);

        // Chooses a code sure to differ from the real one, whatever the backend sent.
        String wrong = code.equals("000000") ? "111111" : "000000";
        enterCode(verify, wrong);
        waitFor(() -> latestToast() != null);
        assertEquals("验证码错误", latestToast());
        assertFalse(Account.isLogin());
        // No activity was started, so the wrong code led nowhere.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        enterCode(verify, code);
        follow(HomeActivity.class);
        assertTrue(Account.isLogin());
        assertEquals(String.valueOf(backend.state().userByMobile(PHONE).id), Account.getAccountUserId());
    }

    @Test
    public void aNumberCorrectedAfterItsCodeWasSentGetsItsOwnCode() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        LoginActivity login = follow(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.privacy_radio_button)).setChecked(true);
        ((EditText) login.findViewById(R.id.phone_number_input)).setText("13900000000");
        login.findViewById(R.id.next_step).performClick();
        // Finishing the code screen returns to the same login activity, whose number field is then
        // corrected.
        follow(VerificationActivity.class).finish(); // a mistyped number: back to correct it
        ((EditText) login.findViewById(R.id.phone_number_input)).setText(PHONE);
        login.findViewById(R.id.next_step).performClick();
        // lastSmsCode(PHONE) is the code sent for the corrected number, so login goes through as
        // that user.
        enterCode(follow(VerificationActivity.class), backend.lastSmsCode(PHONE));
        follow(HomeActivity.class);
        assertEquals(String.valueOf(backend.state().userByMobile(PHONE).id), Account.getAccountUserId());
    }

    @Test
    public void expiredSessionClearsTheAccountAndOpensLogin() {
        VerificationActivity verify = startAndRequestCode();
        enterCode(verify, backend.lastSmsCode(PHONE));
        follow(HomeActivity.class);
        backend.state().revokeTokens(backend.state().userByMobile(PHONE).id);
        // The last refresh time is reset to 0 along with the backend revoke, so the splash below
        // checks the token against the backend.
        PreferencesUtils.putLong(AccountTokenHelper.KEY_SP_LAST_REFRESH_TOKEN, 0);

        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> !Account.isLogin());
        follow(LoginActivity.class); // started last, over the home that the splash opened first
        assertFalse(Account.isLogin());
        // The token is cleared to an empty string, not null.
        assertEquals("", Account.getAccountToken());
    }
}
