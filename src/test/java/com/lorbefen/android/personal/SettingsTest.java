/*
 * Opens the settings pages from the Mine tab: the more-settings list, then settings, then about,
 * which shows the version text. It then taps quit on the settings page, which must reach the login
 * page with the session cleared.
 */
package com.lorbefen.android.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.personal.fragment.AboutFragment;
import com.lorbefen.android.business.personal.fragment.SettingMoreFragment;
import com.lorbefen.android.business.personal.fragment.SysSettingFragment;

import org.junit.Test;

/** Settings pages opened from the Mine tab, about, and logout. */
public class SettingsTest extends AppTest {

    @Test
    public void mineTabOpensSettingsAndQuitLogsOut() {
        HomeActivity home = Mine.home(backend);
        Mine.open(home, "setting");
        SettingMoreFragment more = Mine.page(SettingMoreFragment.class);
        ViewGroup options = more.getView().findViewById(R.id.option_list);
        // The more-settings list holds exactly three options; the third opens settings.
        assertEquals(3, options.getChildCount());
        options.getChildAt(2).performClick(); // 设置
        SysSettingFragment setting = Mine.page(SysSettingFragment.class);
        ((ViewGroup) setting.getView().findViewById(R.id.option_list)).getChildAt(3).performClick(); // 关于
        AboutFragment about = Mine.page(AboutFragment.class);
        waitFor(() -> about.versionNameView != null);
        // The exact text includes the label, a colon and two spaces before the version.
        assertTrue(about.versionNameView.getText().toString().equals("当前版本:  1.0.0"));

        // The settings fragment kept from before the about page is still used here; its quit
        // button signs out.
        setting.getView().findViewById(R.id.quit_account).performClick();
        follow(LoginActivity.class);
        assertFalse(Account.isLogin());
        assertEquals("", Account.getAccountToken());
    }
}
