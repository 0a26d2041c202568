/*
 * Shares from the Mine tab page through native_open with id share, whose params carry the web
 * share fields and a channel list. A list with only "wechat" shares at once; a longer list opens a
 * SharePanel showing just the listed buttons. With no WeChat installed, every wechat share ends in
 * the toast "未安装微信"; copy puts the webpageUrl on the clipboard, toasts and closes the panel, but a
 * text share without fields leaves the panel open.
 */
package com.lorbefen.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.share.SharePanel;
import com.lorbefen.android.webview.QJWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Share from a page: one WeChat channel directly, several through the share panel; WeChat is not installed here. */
public class ShareTest extends AppTest {

    /**
     * Share fields used by the first two messages, each wrapping them in braces with its own
     * channel list.
     */
    private static final String WEB = "\"title\":\"职位\",\"description\":\"好工作\",\"webpageUrl\":\"https://c.example/job/1\"";

    @Test
    public void pageSharesToWeChatOrThroughThePanel() {
        HomeActivity home = HomeTest.loginToHome(backend);
        QJWebView mine = BridgeTest.tabPage(home, home.tabBar.tabMine, 3);

        assertEquals("{\"success\":true}", BridgeTest.send(mine, "native_open",
                "{\"id\":\"share\",\"params\":{" + WEB + ",\"channel\":[\"wechat\"]}}"));
        // With a single channel no panel is shown; the share is attempted at once and fails at the
        // install check.
        assertEquals("未安装微信", latestToast());

        BridgeTest.send(mine, "native_open", "{\"id\":\"share\",\"params\":{" + WEB + ",\"channel\":[\"wechat\",\"copy\"]}}");
        // The latest dialog is the panel opened by the message just sent.
        SharePanel panel = (SharePanel) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertEquals(View.VISIBLE, panel.wxButton.getVisibility());
        // Channels not in the list, timeline and report here, stay hidden.
        assertEquals(View.GONE, panel.wxTimelineButton.getVisibility());
        assertEquals(View.GONE, panel.reportButton.getVisibility());

        panel.wxButton.performClick();
        assertEquals("未安装微信", latestToast());
        panel.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://c.example/job/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy toast confirms success and the panel is dismissed after copying.
        assertEquals("复制成功", latestToast());
        assertFalse(panel.isShowing());

        // A text share with no text fields: copy has nothing to put on the clipboard, so the panel
        // stays open.
        BridgeTest.send(mine, "native_open", "{\"id\":\"share\",\"params\":{\"isText\":true,\"channel\":[\"copy\",\"report\"]}}");
        SharePanel textPanel = (SharePanel) ShadowDialog.getLatestDialog();
        textPanel.copyButton.performClick(); // nothing to copy
        assertTrue(textPanel.isShowing());
    }
}
