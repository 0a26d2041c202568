// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): small working replacement.
// A native handler the page can call by name; see BridgeWebView for the message protocol.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    /**
     * @param data     the "data" the page sent (a string; a JSON object sent by the page arrives as its JSON text)
     * @param function answer channel: its onCallBack(String) is delivered to the page's callback
     */
    void handler(String data, CallBackFunction function);
}
