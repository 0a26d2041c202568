// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): small working replacement.
// The handler used for page messages whose handlerName is missing or not registered
// (BridgeWebView.setDefaultHandler). By itself it answers with an empty string; the app subclasses it.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    public DefaultHandler() {
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
