/*
 * Opens an article from the Mine tab through webview_open and plays the WebView engine's callbacks
 * by hand through the shadow's clients, since nothing really loads. It checks the title taken from
 * the pageTitle query parameter, progress, the error view after a failed load, retry, a title set
 * from the page through the bridge, and that back finishes the page.
 */
package com.lorbefen.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.network.creator.QJHttpCreator;
import com.lorbefen.android.webview.QJWebView;
import com.lorbefen.android.webview.QJWebViewActivity;

import org.junit.Test;

/** The web page screen: title, progress, the error view and retry (WebView engine callbacks played by the test). */
public class WebPageTest extends AppTest {

    @Test
    public void pageShowsTitleProgressAndRetriesAfterAnError() {
        HomeActivity home = HomeTest.loginToHome(backend);
        // The pageTitle query parameter, "文章", becomes the page title before anything loads.
        String url = QJHttpCreator.getH5Host() + "/social/article/3?pageTitle=文章";
        BridgeTest.send(BridgeTest.tabPage(home, home.tabBar.tabMine, 3), "webview_open", "{\"url\":\"" + url + "\"}");
        QJWebViewActivity page = follow(QJWebViewActivity.class);
        QJWebView web = (QJWebView) ((FrameLayout) page.findViewById(R.id.web_activity_container)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("文章", page.titleLayout.titleText.getText().toString());
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());

        // Callbacks are invoked directly on the clients the page registered; progress 40 must
        // reach the progress bar as 40.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, page.progressBar.getProgress());
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        assertEquals(View.VISIBLE, page.errorView.getVisibility());
        assertEquals(View.GONE, page.progressBar.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url); // a failed load still finishes: the error stays
        assertEquals(View.VISIBLE, page.errorView.getVisibility());

        // Retry hides the error and shows progress at once; the started and finished callbacks
        // that follow complete a good load and hide progress.
        page.errorView.retryButton.performClick();
        assertEquals(View.GONE, page.errorView.getVisibility());
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, page.progressBar.getVisibility());

        // A title set by the page replaces the one taken from the query.
        BridgeTest.send(web, "webview_title_set", "{\"title\":\"新标题\"}");
        assertEquals("新标题", page.titleLayout.titleText.getText().toString());
        page.titleLayout.backButton.performClick();
        assertTrue(page.isFinishing());
    }
}
