/*
 * Plain holder of one public success flag, extended by QueryContactsResult.
 */
package com.lorbefen.android.business.base.model.webview;

public class QueryResult {
    public boolean success;
}
