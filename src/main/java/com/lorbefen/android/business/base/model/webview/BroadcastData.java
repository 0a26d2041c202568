/*
 * Plain holder of a single public string payload, with no behaviour.
 */
package com.lorbefen.android.business.base.model.webview;

public class BroadcastData {

    public String payload;
}
