/*
 * Event object whose only content is a BroadcastData payload, set after construction.
 */
package com.lorbefen.android.business.base.model.event;

import com.lorbefen.android.business.base.model.webview.BroadcastData;

public class WebViewEvent {

    public BroadcastData broadcastData;
    public WebViewEvent() {
    }
}
