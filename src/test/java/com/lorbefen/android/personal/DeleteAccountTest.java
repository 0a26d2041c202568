/*
 * Drives account cancellation end to end against the stub backend. It logs in through Mine, then
 * gives the user a binding and a stored CV file so the server has something to delete. It goes
 * from settings to account management to the confirm dialog and on to the verification page. It
 * checks that continuing without a code keeps the user signed in, while the right SMS code cancels
 * the account and lands on the login page. Finally the same number logs in again and must get a
 * new user id with no bindings.
 */
package com.lorbefen.android.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.InputEditLayout;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.activity.VerificationActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.personal.fragment.AccountManageFragment;
import com.lorbefen.android.business.personal.fragment.SysSettingFragment;
import com.lorbefen.android.business.personal.fragment.VerificationFragment;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.stub.server.BackendState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Delete account: confirm, SMS code to the account's phone, then the account is cancelled and signed out. */
public class DeleteAccountTest extends AppTest {

    @Test
    public void deleteAccountAsksToConfirmThenVerifiesTheCode() throws Exception {
        HomeActivity home = Mine.home(backend);
        BackendState.User me = backend.state().userByMobile(PHONE);
        // Read while still logged in, because after cancellation the stored token is the empty
        // string; this copy is what lets the test look up the old session on the server
        // afterwards.
        String token = Account.getAccountToken();
        backend.state().bind(me.id, "WeChat", "小李");
        // The CV file's media id is kept so the test can check later that cancellation removed the
        // file itself, not only the resume record that points at it.
        BackendState.StoredFile cv = backend.state().storeFile(me.id, "CV", "简历.pdf", "%PDF-1.4".getBytes());
        backend.state().addResume(me.id, "CV", cv.mediaId, "简历.pdf");
        Mine.open(home, "my_setting");
        SysSettingFragment setting = Mine.page(SysSettingFragment.class);
        ((ViewGroup) setting.getView().findViewById(R.id.option_list)).getChildAt(1).performClick(); // 账号管理
        AccountManageFragment manage = Mine.page(AccountManageFragment.class);
        // Waits for the user info to be loaded into Account before the cancel button is tapped.
        waitFor(() -> Account.getUserInfo() != null);
        manage.getView().findViewById(R.id.logout_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick(); // 继续注销
        VerificationFragment verify = Mine.page(VerificationFragment.class);
        // Two messages so far: the login code and the one sent when the verification page opened,
        // so lastSmsCode below returns the cancellation code.
        waitFor(() -> backend.state().sentSms().size() == 2);

        // next before any code: the confirm dialog, and continuing does nothing without a code
        verify.getView().findViewById(R.id.next_step_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertTrue(Account.isLogin());

        InputEditLayout input = verify.getView().findViewById(R.id.interview_code_edit_layout);
        // The newest code sent to PHONE, which is the one this verification page asked for.
        input.codeInput.setText(backend.lastSmsCode(PHONE));
        verify.getView().findViewById(R.id.next_step_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // The login page reached after sign-out is kept and reused below to log the same number in
        // again.
        LoginActivity login = follow(LoginActivity.class);
        assertFalse(Account.isLogin());
        // The token is cleared to the empty string, not to null.
        assertEquals("", Account.getAccountToken());

        // the server cancelled the account: user, bindings, session and kept files are gone
        assertNull(backend.state().userByMobile(PHONE));
        assertNull(backend.state().user(me.id));
        assertTrue(backend.state().bindings(me.id).isEmpty());
        // The token captured at the start no longer maps to any user, so the old session is gone
        // on the server too.
        assertNull(backend.state().userForToken(token));
        assertNull(backend.state().file(cv.mediaId));
        assertEquals(0, backend.state().resumeFiles(me.id, "CV").size());

        // the same number logs in again: a new user
        ((EditText) login.findViewById(R.id.phone_number_input)).setText(PHONE);
        ((CheckBox) login.findViewById(R.id.privacy_radio_button)).setChecked(true);
        login.findViewById(R.id.next_step).performClick();
        VerificationActivity again = follow(VerificationActivity.class);
        LoginTest.enterCode(again, backend.lastSmsCode(PHONE));
        follow(HomeActivity.class);
        // A different id shows the server created a new user and did not restore the cancelled
        // one.
        assertNotEquals(me.id, backend.state().userByMobile(PHONE).id);
        // The app stores the new id as a string, so the server's numeric id is converted before
        // comparing.
        assertEquals(String.valueOf(backend.state().userByMobile(PHONE).id), Account.getAccountUserId());
        assertTrue(backend.state().bindings(backend.state().userByMobile(PHONE).id).isEmpty());
    }
}
