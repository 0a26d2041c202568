/*
 * Checks developer mode on a build whose channel is "debug". The home screen must show the float
 * button, and tapping it opens the dev page. Its log checkbox flips LogUtil's enabled state, and
 * choosing the test environment stores that type in RunTime and sends the user, signed out, to the
 * login page. The channel property is set once before the class and cleared after it, so other
 * test classes never see it.
 */
package com.lorbefen.android.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.FloatViewManager;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.personal.fragment.DevModeFragment;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.network.config.QJHttpEnvironmentType;
import com.lorbefen.android.utils.LogUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Developer mode: the float button of a "debug" channel build, log switch, environment switch. */
public class DevModeTest extends AppTest {

    /**
     * Runs before any test of the class, so the channel is already set when login and the home
     * screen start.
     */
    @BeforeClass
    public static void debugChannel() {
        System.setProperty("vasdolly.channel", "debug"); // the channel written into this build
    }

    @AfterClass
    public static void noChannel() {
        System.clearProperty("vasdolly.channel");
    }

    @Test
    public void floatButtonOpensDevModeWhoseSwitchesApply() {
        assertTrue(visibleTexts(Mine.home(backend)).contains("开发者模式")); // the float button's word
        FloatViewManager.instance().floatView.performClick();
        DevModeFragment dev = Mine.page(DevModeFragment.class);
        // The checkbox field is assigned only once the page has built its view, so the test waits
        // for it before clicking.
        waitFor(() -> dev.logCheckBox != null);
        // The current state is read rather than assumed, so the check holds whichever way the
        // switch starts.
        boolean log = LogUtil.isEnable();
        dev.logCheckBox.performClick();
        assertEquals(!log, LogUtil.isEnable());

        // Develop is the environment selected when the page opens.
        assertTrue(((RadioButton) dev.getView().findViewById(R.id.dev_environment_develop)).isChecked());
        dev.getView().findViewById(R.id.dev_environment_test).performClick();
        assertEquals(QJHttpEnvironmentType.TEST.getType(), RunTime.getInstance().get("gDevEnvironment"));
        // Switching the environment ends on the login page with the session cleared.
        follow(LoginActivity.class);
        assertFalse(Account.isLogin());
    }
}
