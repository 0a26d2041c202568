/*
 * Plain holder of a single public string key, with no behaviour.
 */
package com.lorbefen.android.business.base.model.webview;

public class Query {
    public String key;
}
