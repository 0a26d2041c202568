/*
 * Plain holder pairing a target URL string with a permission string.
 */
package com.lorbefen.android.business.base.model.webview;

public class PermissionData {
    public String targetUrl;
    public String permission;
}
