/*
 * Plain holder of one int index; no range check is applied.
 */
package com.lorbefen.android.business.base.model.webview;

public class TabSwitch {
    public int index;
}
