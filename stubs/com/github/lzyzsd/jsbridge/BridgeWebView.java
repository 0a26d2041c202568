// Stand-in for JsBridge (com.github.lzyzsd:jsbridge, not served): small working replacement.
//
// A WebView that lets the page call named native handlers and native code call named page handlers.
// The protocol below is this replacement's own (it is not the vendor's wire format).
//
// PAGE -> NATIVE
//   The page navigates (a fresh hidden iframe's src, or location.href) to
//       qjbridge://message/<percent-encoded JSON>
//   The JSON is one message object, or an array of them:
//       {"handlerName":"native_open","data":"<string>","callbackId":"<id>"}  call a native handler
//                                                      (callbackId optional: without it no answer is sent;
//                                                       handlerName missing/unknown -> the default handler;
//                                                       a non-string "data" is passed on as its JSON text)
//       {"responseId":"<id>","responseData":"<string>"} the page's answer to a native callHandler
//   The WebViewClient installed by this view (BridgeWebViewClient, or the app's subclass of it)
//   intercepts the URL in shouldOverrideUrlLoading and hands the decoded JSON to
//   handleMessageFromPage(String) -- the public landing point, which a test can
//   call directly (or go through the client: getWebViewClient().shouldOverrideUrlLoading(view,
//   "qjbridge://message/" + Uri.encode(json))).
//
// NATIVE -> PAGE
//   Every message to the page is run with evaluateJavascript as
//       window.QJBridge&&QJBridge._fromNative(<JSON>);
//   <JSON> is a JSON object literal:
//       {"handlerName":"event_resume","data":"<string or null>","callbackId":"native_cb_<n>"}  callHandler
//       {"responseId":"<the page's callbackId>","responseData":"<string>"}              answer to a page call
//   (a test reads it with Robolectric's shadowOf(webView).getLastEvaluatedJavascript(): the JSON is the
//   text between "QJBridge._fromNative(" and the final ");").
//   Messages to the page are held until the page is ready: when a page finishes loading the client injects
//   a small bootstrap script (window.WebViewJavascriptBridge with callHandler/registerHandler/send/init, and
//   window.QJBridge._fromNative) and then flushes them; a message arriving from the page also marks it ready.
//   A new page load (onPageStarted) marks it not ready again.
//
// Answers given through a CallBackFunction from a background thread are moved to the main thread.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";

    /** URL prefix of a page -> native message. */
    public static final String MESSAGE_URL_PREFIX = "qjbridge://message/";

    static final String BOOTSTRAP_JS = "(function(){"
            + "if(window.QJBridge){return;}"
            + "var handlers={},callbacks={},seq=0,defaultHandler=null;"
            + "function str(d){return (d===undefined||d===null||typeof d==='string')?d:JSON.stringify(d);}"
            + "function send(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_URL_PREFIX + "'+encodeURIComponent(JSON.stringify(m));"
            + "(document.body||document.documentElement).appendChild(f);"
            + "setTimeout(function(){if(f.parentNode){f.parentNode.removeChild(f);}},0);}"
            + "function callHandler(name,data,cb){var m={data:str(data)};if(name){m.handlerName=name;}"
            + "if(typeof cb==='function'){var id='js_cb_'+(++seq)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "send(m);}"
            + "var bridge={callHandler:callHandler,"
            + "send:function(data,cb){callHandler(null,data,cb);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "init:function(fn){defaultHandler=fn;}};"
            + "window.QJBridge={_fromNative:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "var h=(m.handlerName&&handlers[m.handlerName])||defaultHandler;"
            + "var respond=m.callbackId?function(d){send({responseId:m.callbackId,responseData:str(d)});}:function(){};"
            + "if(h){h(m.data,respond);}}};"
            + "window.WebViewJavascriptBridge=bridge;"
            + "try{var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "e.bridge=bridge;document.dispatchEvent(e);}catch(x){}"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final List<String> pendingToPage = new ArrayList<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private boolean pageReady;
    private long callbackSeq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName == null) {
            return;
        }
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /** Calls the page handler {@code handlerName}; the page's answer (if any) goes to {@code callback}. */
    public void callHandler(final String handlerName, final String data, final CallBackFunction callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject message = new JSONObject();
                    message.put("handlerName", handlerName);
                    message.put("data", data == null ? JSONObject.NULL : data);
                    if (callback != null) {
                        String callbackId = "native_cb_" + (++callbackSeq) + "_" + System.currentTimeMillis();
                        responseCallbacks.put(callbackId, callback);
                        message.put("callbackId", callbackId);
                    }
                    sendToPage(message);
                } catch (JSONException e) {
                    Log.e(TAG, "callHandler " + handlerName, e);
                }
            }
        });
    }

    /**
     * Handles a URL the page navigated to: a bridge message URL is decoded and dispatched.
     *
     * @return true if the URL was a bridge URL (the navigation must then be cancelled)
     */
    public boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(MESSAGE_URL_PREFIX)) {
            return false;
        }
        handleMessageFromPage(Uri.decode(url.substring(MESSAGE_URL_PREFIX.length())));
        return true;
    }

    /** The protocol's landing point: one page -> native message (JSON object) or an array of them. */
    public void handleMessageFromPage(final String json) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dispatchFromPage(json);
            }
        });
    }

    private void dispatchFromPage(String json) {
        if (json == null) {
            return;
        }
        markPageReady();
        String text = json.trim();
        try {
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject message = array.optJSONObject(i);
                    if (message != null) {
                        dispatchOne(message);
                    }
                }
            } else {
                dispatchOne(new JSONObject(text));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad bridge message: " + json, e);
        }
    }

    private void dispatchOne(JSONObject message) {
        String responseId = stringOf(message, "responseId");
        if (responseId != null) {
            CallBackFunction callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(stringOf(message, "responseData"));
            }
            return;
        }
        String handlerName = stringOf(message, "handlerName");
        String data = stringOf(message, "data");
        final String callbackId = stringOf(message, "callbackId");
        CallBackFunction answer = new CallBackFunction() {
            @Override
            public void onCallBack(final String responseData) {
                if (callbackId == null) {
                    return;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject response = new JSONObject();
                            response.put("responseId", callbackId);
                            response.put("responseData", responseData == null ? JSONObject.NULL : responseData);
                            sendToPage(response);
                        } catch (JSONException e) {
                            Log.e(TAG, "answer " + callbackId, e);
                        }
                    }
                });
            }
        };
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(data, answer);
        } else {
            Log.w(TAG, "no handler for " + handlerName);
        }
    }

    /** Called by the bridge client when a new page starts loading. */
    void onBridgePageStarted() {
        pageReady = false;
    }

    /** Called by the bridge client when a page finished loading: installs the page side and flushes. */
    void onBridgePageFinished() {
        evaluateJavascript(BOOTSTRAP_JS, null);
        markPageReady();
    }

    private void markPageReady() {
        pageReady = true;
        if (!pendingToPage.isEmpty()) {
            List<String> pending = new ArrayList<>(pendingToPage);
            pendingToPage.clear();
            for (String json : pending) {
                dispatchToPage(json);
            }
        }
    }

    private void sendToPage(JSONObject message) {
        String json = message.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        if (!pageReady) {
            pendingToPage.add(json);
            return;
        }
        dispatchToPage(json);
    }

    private void dispatchToPage(String json) {
        evaluateJavascript("window.QJBridge&&QJBridge._fromNative(" + json + ");", null);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static String stringOf(JSONObject message, String key) {
        if (!message.has(key) || message.isNull(key)) {
            return null;
        }
        Object value = message.opt(key);
        return value instanceof String ? (String) value : String.valueOf(value);
    }
}
