/*
 * Plain data holder with one public, mutable string field and no behaviour.
 */
package com.lorbefen.android.business.base.model.webview;

public class ClientType {

    /**
     * Never initialised here, so it is null until a caller assigns it.
     */
    public String type;
}
