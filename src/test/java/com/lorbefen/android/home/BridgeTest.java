/*
 * Drives the page-to-native bridge from tests: send wraps a handler name and data in a JSON
 * message, hands it to a QJWebView as if the page had posted it, then reads the native reply back
 * from the last JavaScript the shadow web view evaluated. tabPage and nextStarted give the tests a
 * logged-in home's tab page and the activities it starts; the other home tests reuse send and
 * tabPage. Each test sends handlers one after another to the same pages and checks both the
 * responseData JSON and the side effects: started intents, tab bar state, broadcasts and logout.
 */
package com.lorbefen.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.activity.LoginActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.personal.fragment.SysSettingFragment;
import com.lorbefen.android.network.creator.QJHttpCreator;
import com.lorbefen.android.webview.QJWebView;
import com.lorbefen.android.webview.QJWebViewActivity;
import com.lorbefen.android.webview.QJWebViewFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import navigation.FragmentLauncher;

/** The page-to-native bridge: each handler BaseBridgeHandler registers, sent as a page sends it. */
public class BridgeTest extends AppTest {

    /** Sends one page message (JsBridge stand-in protocol) and returns the native answer's responseData, or null. */
    public static String send(QJWebView webView, String handler, String data) {
        // The script evaluated before sending is kept so that a reply can be told apart from stale
        // JavaScript left by an earlier call.
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        try {
            // The callbackId is built from the handler name, e.g. "cb_webview_open", and the reply
            // is later matched by that id as responseId, so only the latest call per handler can
            // be recognised.
            JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", "cb_" + handler);
            if (data != null) {
                message.put("data", data);
            }
            webView.handleMessageFromPage(message.toString());
            // Only the waiting matters here, since the condition is always true: work the handler
            // posts gets its turn before the reply is read.
            waitFor(() -> true);
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // No reply means nothing new was evaluated or the newest script answers another
            // callback; send then returns null, which callers such as the my_setting and
            // webview_broadcast sends simply ignore.
            if (js == null || js.equals(before) || !js.contains("\"responseId\":\"cb_" + handler + "\"")) {
                return null;
            }
            // 21 is the length of "QJBridge._fromNative(", so the substring starts just after the
            // opening parenthesis and ends before the last ");", leaving only the JSON argument.
            String json = js.substring(js.indexOf("QJBridge._fromNative(") + 21, js.lastIndexOf(");"));
            return new JSONObject(json).getString("responseData");
        } catch (org.json.JSONException e) {
            // The checked JSONException becomes a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Opens a tab on home and returns its page's web view once the page is set up. */
    public static QJWebView tabPage(HomeActivity home, View tab, int index) {
        tab.performClick();
        // The page is looked up by position in home.fragments, not through the tab view, so index
        // must match the tab clicked: 0 for Find and 3 for Mine in these tests.
        QJWebViewFragment page = (QJWebViewFragment) home.fragments.get(index);
        // The fragment creates its web view only after the tab is shown; returning earlier would
        // hand callers null.
        waitFor(() -> page.webView != null);
        return page.webView;
    }

    private static Intent nextStarted() {
        // Peeking waits without consuming; getNextStartedActivity then removes the intent, so the
        // next call sees the following start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageOpensAndClosesPagesAndDrivesTheTabBar() throws Exception {
        HomeActivity home = HomeTest.loginToHome(backend);
        QJWebView mine = tabPage(home, home.tabBar.tabMine, 3);

        String url = QJHttpCreator.getH5Host() + "/social/ugc?id=7";
        assertEquals("{\"success\":true}", send(mine, "webview_open", "{\"url\":\"" + url + "\"}"));
        QJWebViewActivity page = follow(QJWebViewActivity.class);
        assertEquals(url, page.url);
        QJWebView pageView = (QJWebView) ((FrameLayout) page.findViewById(R.id.web_activity_container)).getChildAt(0);
        assertEquals("{\"success\":true}", send(pageView, "webview_close", null));
        assertTrue(page.isFinishing());
        // webview_open without a url answers success false and opens nothing.
        assertEquals("{\"success\":false}", send(mine, "webview_open", "{\"title\":\"no url\"}"));

        send(mine, "native_open", "{\"id\":\"my_setting\"}");
        Intent setting = nextStarted();
        // Native pages open as a QJActivity that hosts the fragment named in the FragmentLauncher
        // extra.
        assertEquals(QJActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals(SysSettingFragment.class.getName(), setting.getStringExtra(FragmentLauncher.EXTRA_FRAGMENT_CLASS));
        assertEquals("{\"success\":false}", send(mine, "native_open", "{\"id\":\"chat\",\"params\":{\"userName\":\"x\"}}"));

        assertEquals("{\"success\":true}", send(mine, "native_tabbar_visibility_set", "{\"visibility\":false}"));
        assertEquals(View.GONE, home.tabBar.getVisibility());
        send(mine, "native_tabbar_visibility_set", "{\"visibility\":true}");
        assertEquals(View.VISIBLE, home.tabBar.getVisibility());

        assertEquals("{\"success\":true}", send(mine, "webview_tab_switch", "{\"index\":1}"));
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(home.tabBar.tabSquare.isSelected());
        // A tab switch with no data answers false.
        assertEquals("{\"success\":false}", send(mine, "webview_tab_switch", null));
    }

    @Test
    public void pageCallsPhoneEmitsBroadcastsAndLogsOut() {
        HomeActivity home = HomeTest.loginToHome(backend);
        QJWebView find = tabPage(home, home.tabBar.tabFind, 0);
        QJWebView mine = tabPage(home, home.tabBar.tabMine, 3);

        assertEquals("{\"success\":true}", send(mine, "sys_call", "{\"tel\":\"4000000000\"}"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertEquals("{\"success\":false}", send(mine, "sys_call", "{}"));
        assertEquals("{\"success\":true}", send(mine, "native_emit", "{}"));

        // Sending to the Find page first makes sure its web view is up before the broadcast is
        // expected to reach it.
        assertEquals("{\"success\":true}", send(find, "webview_input_focus", null)); // the Find page is up
        assertEquals("{\"success\":true}", send(mine, "webview_broadcast", "{\"payload\":\"resume-updated\"}"));
        // A broadcast sent from Mine is evaluated in the Find page as event_broadcast script
        // carrying the payload.
        assertTrue(shadowOf(find).getLastEvaluatedJavascript().contains("event_broadcast"));
        assertTrue(shadowOf(find).getLastEvaluatedJavascript().contains("resume-updated"));
        assertEquals("{\"success\":true}", send(mine, "native_emit", "{\"channel\":\"resume-experience-accomplish\"}"));
        assertEquals("{\"success\":true}", send(mine, "sys_save_file",
                "{\"url\":\"" + com.lorbefen.android.network.creator.QJHttpCreator.getH5Host() + "/files/a.jpg\"}"));
        assertEquals("{\"success\":true}", send(mine, "native_save", "{\"key\":\"other\"}"));
        assertEquals("{\"success\":false}", send(mine, "native_save", "{}"));
        assertEquals("{\"success\":false}", send(mine, "native_query", "{}"));
        assertEquals("{\"success\":false}", send(mine, "native_has_permission", "{\"permission\":\"phone_contacts_permission\"}"));

        // Logout clears the account, starts login and finishes home in one handler call.
        assertEquals("{\"success\":true}", send(mine, "native_logout", null));
        assertFalse(Account.isLogin());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
