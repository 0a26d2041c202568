/*
 * Plain holder of a channel, a type and an untyped payload object.
 */
package com.lorbefen.android.business.base.model.webview;

public class NativeEmit {
    public String channel;
    public String type;
    public Object payload;
}
