/*
 * Plain mutable holder of one public success flag, with no behaviour.
 */
package com.lorbefen.android.business.base.model.webview;

public class BridgeResult {
    public boolean success;
}
