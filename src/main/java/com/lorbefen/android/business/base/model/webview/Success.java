/*
 * Plain holder for a single success flag, false until it is set.
 */
package com.lorbefen.android.business.base.model.webview;

public class Success {
    public boolean success;
}
