/*
 * Plain holder of a single public url string, with no behaviour.
 */
package com.lorbefen.android.business.base.model.webview;

public class SaveFile {
    public String url;
}
