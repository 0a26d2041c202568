// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): small working replacement.
//
// The WebViewClient that carries the bridge protocol (see BridgeWebView): it cancels navigations to
// "qjbridge://message/..." and hands them to BridgeWebView.handleBridgeUrl, tells the view when a page
// starts / finishes loading (the page side is injected on finish). The app sets its own subclass.
// A subclass that overrides shouldOverrideUrlLoading, onPageStarted or onPageFinished must call super.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView bridgeWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.bridgeWebView = webView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (bridgeWebView.handleBridgeUrl(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request != null && request.getUrl() != null ? request.getUrl().toString() : null;
        if (bridgeWebView.handleBridgeUrl(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        bridgeWebView.onBridgePageStarted();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        bridgeWebView.onBridgePageFinished();
        super.onPageFinished(view, url);
    }
}
