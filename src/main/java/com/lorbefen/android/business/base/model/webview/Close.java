/*
 * Holds a single public int count and no behaviour.
 */
package com.lorbefen.android.business.base.model.webview;

public class Close {

    public int count;

}
