/*
 * Plain holder of one boolean visibility flag, with no behaviour.
 */
package com.lorbefen.android.business.base.model.webview;

public class TabVisibility {
    public boolean visibility;
}
