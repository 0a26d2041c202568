package com.lorbefen.android.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.InputEditLayout;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.personal.fragment.AccountManageFragment;
import com.lorbefen.android.business.personal.fragment.SysSettingFragment;
import com.lorbefen.android.business.personal.fragment.VerificationFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J5 delete account: confirm, SMS code to the account's phone, then the account is signed out. */
public class DeleteAccountTest extends AppTest {

    @Test
    public void deleteAccountAsksToConfirmThenVerifiesTheCode() {
        HomeActivity home = Mine.home(backend);
        Mine.open(home, "my_setting");
        SysSettingFragment setting = Mine.page(SysSettingFragment.class);
        ((ViewGroup) setting.getView().findViewById(R.id.option_list)).getChildAt(1).performClick(); // 账号管理
        AccountManageFragment manage = Mine.page(AccountManageFragment.class);
        waitFor(() -> Account.getUserInfo() != null);
        manage.getView().findViewById(R.id.logout_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick(); // 继续注销
        VerificationFragment verify = Mine.page(VerificationFragment.class);
        waitFor(() -> backend.state().sentSms().size() == 2);

        // next before any code: the confirm dialog, and continuing does nothing without a code
        verify.getView().findViewById(R.id.next_step_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertTrue(Account.isLogin());

        InputEditLayout input = verify.getView().findViewById(R.id.interview_code_edit_layout);
        input.codeInput.setText(backend.lastSmsCode(PHONE));
        verify.getView().findViewById(R.id.next_step_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        follow(LoginActivity.class);
        assertFalse(Account.isLogin());
        assertEquals("", Account.getAccountToken());
    }
}
