/*
 * Checks that the notification settings page shows the server's values and writes changes back.
 * The server's recommend switch is turned off before the page loads, so the page must show
 * notifications on and recommendations off. Tapping both switches must flip the server's values
 * and the page's.
 */
package com.lorbefen.android.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.personal.fragment.NoticeSettingFragment;
import com.lorbefen.android.business.personal.fragment.SysSettingFragment;
import com.lorbefen.stub.server.BackendState;

import org.junit.Test;

/** Notification settings: read from the server, switched there. */
public class NoticeSettingTest extends AppTest {

    @Test
    public void switchesShowAndChangeTheServersSettings() {
        HomeActivity home = Mine.home(backend);
        BackendState.User user = backend.state().userByMobile(PHONE);
        // Set on the server's user object before the page opens, so the first load already reads
        // it.
        user.recommendSwitch = false;
        Mine.open(home, "my_setting");
        SysSettingFragment setting = Mine.page(SysSettingFragment.class);
        ((ViewGroup) setting.getView().findViewById(R.id.option_list)).getChildAt(2).performClick(); // 消息通知
        NoticeSettingFragment notice = Mine.page(NoticeSettingFragment.class);
        // Waits both for the switch field to exist and for it to show the server's value, which is
        // on.
        waitFor(() -> notice.notificationSwitch != null && notice.notificationSwitch.isChecked());
        assertFalse(notice.recommendSwitch.isChecked());

        notice.notificationSwitch.performClick();
        notice.recommendSwitch.performClick();
        // The server's user object is changed by the app's requests, so the test waits on it
        // rather than on the page.
        waitFor(() -> !user.notificationSwitch && user.recommendSwitch);
        assertFalse(notice.notificationSwitch.isChecked());
        assertTrue(notice.recommendSwitch.isChecked());
    }
}
