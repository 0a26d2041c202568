// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): small working replacement.
// One-shot answer channel between native code and the page; see BridgeWebView for the protocol.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
