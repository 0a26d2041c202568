/*
 * Hosts a web page in a fragment and links it to native code through a JS bridge. onCreate reads
 * the arguments into url, title and webHost, registers on the event bus and queues lazyInit.
 * lazyInit inflates the views, wires the listeners, reads the query parameters, loads the page and
 * then registers the bridge handlers. Resume and pause, broadcast events, media upload results and
 * back presses are then pushed to the page through callBridgeHandler, which sends the payload as
 * JSON. The view fields stay null until lazyInit runs, and onDestroy sets webView back to null.
 */
package com.lorbefen.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.model.event.WebViewEvent;
import com.lorbefen.android.business.base.model.webview.BroadcastData;
import com.lorbefen.android.business.base.model.webview.ClientType;
import com.lorbefen.android.business.base.ui.widget.QJErrorDataView;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.publish.job.bean.UploadMediaWrap;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.network.creator.QJHttpCreator;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class QJWebViewFragment extends BaseFragment {
    public View rootView;
    public QJWebView webView;
    public QJTitleLayout titleLayout;
    public ProgressBar progressBar;
    public LottieAnimationView progressCircle;
    public QJErrorDataView errorView;

    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";
    public static final String WEB_HOST = "web_host";
    public String url;
    public String title;
    /**
     * Set in initData from the url's query string and may be null: layoutType "1" means
     * fullscreen, and loadingType picks "0" for the progress bar, "1" for the animation, or
     * anything else for no indicator.
     */
    public String layoutType;
    public String loadingType;
    /**
     * Decides in parseArguments whether the H5 host is put before url; it defaults to true when
     * the arguments lack the key.
     */
    public boolean webHost;
    /**
     * Set only by onPageFinished; onBackPressed forwards the press to the page only once this is
     * true.
     */
    public boolean pageFinished;

    public static final String TAG = "QJWebViewFragment";
    /**
     * onActivityResult branches on these two request codes, so screens started from the page must
     * use them.
     */
    public static final int REQUEST_CODE_MEDIA_UPLOAD = 10002;
    public static final int REQUEST_CODE_FILE_CHOOSER = 10001;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        //给当前Fragment对应的Activity处理键盘弹出时的布局高度
        KeyBoardWorkaround.assistActivity(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        parseArguments();
        // Views, data and bridge setup are not done in onCreate but queued under the label
        // "lazyInit".
        addAfterResumeAction(new QJRunnable(this::lazyInit, "lazyInit"));
    }


    /**
     * 延迟初始化 view、监听、数据和 bridge
     */
    public final void lazyInit() {
        // The order matters: initViews fills the view fields that bindListeners, initData and
        // registerHandlers all use.
        initViews();
        bindListeners();
        initData();
        registerHandlers();
    }

    public final void registerHandlers() {
        // Catches bridge messages that reach the default handler; it only logs them and replies
        // with a fixed string.
        webView.setDefaultHandler(new JsDefaultHandler());
        webView.registerHandler(HandlerTerminal.HANDLER_REG_CHANGE_TITLE, this::setTitleFromBridge);
        Map<String, BridgeHandler> baseBridgeHandlerMap = new BaseBridgeHandler(mActivity).baseBridgeMap();
        Map<String, BridgeHandler> businessHandlerMap = businessHandlerMap();
        // The base map is copied over the business map, so when both hold the same key the base
        // handler replaces the page-specific one.
        businessHandlerMap.putAll(baseBridgeHandlerMap);
        if (!FP.empty(businessHandlerMap)) {
            for (String handlerKey : businessHandlerMap.keySet()) {
                BridgeHandler handlerValue = businessHandlerMap.get(handlerKey);
                webView.registerHandler(handlerKey, handlerValue);
            }
        }
    }

    /**
     * Subclasses override this to add page-specific handlers; the returned map must be mutable
     * because registerHandlers calls putAll on it.
     */
    public HashMap<String, BridgeHandler> businessHandlerMap() {
        return new HashMap<>();
    }

    public final void sendPauseEvent() {
        ClientType clientType = new ClientType();
        // Tells the page that the native app sent the event.
        clientType.type = "app";
        callBridgeHandler(HandlerTerminal.HANDLER_CALL_PAUSE_EVENT, clientType, QJWebViewFragment::logPauseEvent);
    }

    public final void sendResumeEvent() {
        ClientType clientType = new ClientType();
        clientType.type = "app";
        callBridgeHandler(HandlerTerminal.HANDLER_CALL_RESUME_EVENT, clientType, QJWebViewFragment::logResumeEvent);
    }

    /**
     * Does nothing while webView is null; a null payload is sent as null, and any other payload is
     * sent as its Gson JSON string.
     */
    public void callBridgeHandler(String handlerName, Object data, CallBackFunction callback) {
        if (webView != null) {
            String dataStr = null;
            if (data != null) {
                dataStr = GsonUtil.ObjectToString(data);
            }
            LogUtil.d(TAG, "callBridgeHandler:" + dataStr);
            webView.callHandler(handlerName, dataStr, callback);
        }
    }

    public final void sendUploadMedias(UploadMediaWrap uploadMediaWrap) {
        if (uploadMediaWrap != null) {
            callBridgeHandler(HandlerTerminal.HANDLE_MEDIA_UPLOAD, uploadMediaWrap, QJWebViewFragment::logUploadMedias);
        }
    }

    /**
     * 初始化view
     */
    public final void initViews() {
        ViewStub viewStub = rootView.findViewById(R.id.web_page_view_stub);
        // A ViewStub can be inflated only once, so initViews must run only once per view; the
        // views below exist only after this call.
        viewStub.inflate();
        titleLayout = rootView.findViewById(R.id.web_page_title);
        progressBar = rootView.findViewById(R.id.web_page_progress_default);
        progressCircle = rootView.findViewById(R.id.web_page_progress_circle);
        errorView = rootView.findViewById(R.id.web_page_error);
        webView = rootView.findViewById(R.id.web_page_webview);
        errorView.hideCustomerService();
    }


    private void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }


    private void retryLoad() {
        // Resets the indicator for the current loadingType before reloading; the error view stays
        // up until onPageFinished hides it.
        updateLoadingState(loadingType);
        webView.reload();
    }

    public final void bindListeners() {
        titleLayout.setOnTitleBackClickListener(this::finishActivity);

        webView.setWebStatusListener(new QJWebView.IWebStatusListener() {
            @Override
            public void onPageFinished() {
                pageFinished = true;
                errorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(int newProgress) {
                if (HTML_LOADING_TYPE_DEFAULT.equals(loadingType)) {
                    progressBar.setProgress(newProgress);
                    // The bar hides itself once progress reaches its max; with a max of 100,
                    // progress 60 keeps it visible and 100 hides it.
                    progressBar.setVisibility(newProgress == progressBar.getMax() ? View.GONE : View.VISIBLE);
                } else if (HTML_LOADING_TYPE_ANIM.equals(loadingType)) {
                    // The animation uses the progress bar's max as its full scale, even though the
                    // bar itself stays hidden in this mode.
                    progressCircle.setVisibility(newProgress == progressBar.getMax() ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(int errorCode) {
                showErrorViewState();
            }
        });

        errorView.setOnRetryClickListener(this::retryLoad);
    }


    public final void showErrorViewState() {
        progressBar.setVisibility(View.GONE);
        progressCircle.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private static final String HTML_LAYOUT_TYPE_FULLSCREEN = "1";
    private static final String HTML_LOADING_TYPE_DEFAULT = "0";
    private static final String HTML_LOADING_TYPE_ANIM = "1";

    public final void initData() {
        // url already carries the host prefix from parseArguments; a parameter that is absent
        // comes back as null.
        Uri parse = Uri.parse(url);
        layoutType = parse.getQueryParameter("layoutType");
        loadingType = parse.getQueryParameter("loadingType");
        String pageTitle = parse.getQueryParameter("pageTitle");
        // A pageTitle in the query replaces the title from the arguments only when it is not
        // empty.
        if (!FP.empty(pageTitle)) {
            title = pageTitle;
        }
        titleLayout.setTitle(title);
        titleLayout.setVisibility(shouldShowTitle(layoutType) ? View.VISIBLE : View.GONE);
        updateLoadingState(loadingType);
        // The token cookie is set before loadUrl so that the first request already carries it.
        ViewUtil.setTokenForCookie(webView, url, Account.getAccountToken());
        ViewUtil.setUserAgentContent(webView, buildUserAgent(getContext()));
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    }

    public final boolean shouldShowTitle(String layoutType) {
        // The title bar is hidden only when layoutType is exactly "1"; null, "" and "0" all show
        // it.
        return FP.empty(layoutType) || !layoutType.equals(HTML_LAYOUT_TYPE_FULLSCREEN);
    }

    /**
     * 处理文件选择和媒体上传的返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (resultCode == Activity.RESULT_OK) {
                // With no result intent, the Uri the WebView prepared for a camera capture is used
                // instead.
                Uri result = (data != null) ? data.getData() : webView.getTakePictureUri();
                // On success one Uri is delivered and the callback is cleared; the return skips
                // the cancel path below.
                if (webView.getFilePathCallback() != null && result != null) {
                    webView.getFilePathCallback().onReceiveValue(new Uri[]{result});
                    webView.setFilePathCallback(null);
                    return;
                }
            }
            // A cancel, or a result with no Uri, answers the pending chooser with null so the
            // WebView is not left waiting; clearing the callback stops it being answered twice.
            if (webView.getFilePathCallback() != null) {
                webView.getFilePathCallback().onReceiveValue(null);
                webView.setFilePathCallback(null);
            }
        } else if (requestCode == REQUEST_CODE_MEDIA_UPLOAD) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The extra key must match the one the upload screen puts into its result.
                UploadMediaWrap uploadMediaWrap = data.getParcelableExtra("uploadMedias");
                sendUploadMedias(uploadMediaWrap);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Steps back through the page history first, if there is any.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            if (HTML_LAYOUT_TYPE_FULLSCREEN.equals(layoutType)) {
                // In fullscreen the page draws its own back control, so a finished page with no
                // load error gets the press and it is consumed here; otherwise the default
                // handling runs.
                if (pageFinished && (webView == null || !webView.isReceivedError())) {
                    callBridgeHandler(HandlerTerminal.HANDLER_CALL_PHYSIC_BACK, null, QJWebViewFragment::logBackPress);
                    return true;
                } else {
                    return super.onBackPressed();
                }
            } else {
                return super.onBackPressed();
            }
        }
    }

    public final String buildUserAgent(Context context) {
        // With version name 2.3.0 and a 24 dp status bar this gives " QJ/2.3.0 StatusHT/24
        // TitleHT/54"; the title height is always 54.
        return " QJ/" + AppInfoUtil.getVersionName(context) + " StatusHT/"
                + DisplayUtil.px2dip(context, DisplayUtil.getStatusBarHeight(context)) + " TitleHT/54";
    }

    /**
     * 通过 bridge 设置标题
     *
     * @param data     data
     * @param function function
     */
    private void setTitleFromBridge(String data, CallBackFunction function) {
        updateTitleFromJson(data);
    }

    public static class TitleData {
        public String title;
    }

    public static class JsDefaultHandler extends DefaultHandler {
        @Override
        public void handler(String data, CallBackFunction function) {
            LogUtil.d(TAG, "JSHandler:" + data);
            function.onCallBack("JSHandler:onCallBack");
        }
    }

    public final void updateTitleFromJson(String data) {
        // If parsing gives null, the current title is kept.
        TitleData titleData = GsonUtil.StringToObject(data, TitleData.class);
        if (titleData != null) {
            titleLayout.setTitle(titleData.title);
        }
    }

    public final void updateLoadingState(String loadingType) {
        if (HTML_LOADING_TYPE_DEFAULT.equals(loadingType)) {
            progressBar.setVisibility(View.VISIBLE);
            progressCircle.setVisibility(View.GONE);
        } else if (HTML_LOADING_TYPE_ANIM.equals(loadingType)) {
            progressBar.setVisibility(View.GONE);
            progressCircle.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            progressCircle.setVisibility(View.GONE);
        }
    }

    public final void parseArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys fall back to an empty url and title.
            url = arguments.getString(WEB_URL, "");
            title = arguments.getString(WEB_TITLE, "");
            webHost = arguments.getBoolean(WEB_HOST, true);
        }
        // When webHost is true the url is taken as a path under the H5 host, so "page/x" becomes
        // the host followed by "page/x".
        url = (webHost ? QJHttpCreator.getH5Host() : "") + url;
    }

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendResumeEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        sendPauseEvent();
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView before super.onDestroy and nulls the field, so later calls to
        // callBridgeHandler skip it.
        if (webView != null) {
            webView.destroyWebView();
            webView = null;
        }
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBusHelper.unregister(this);
    }

    /**
     * 接收广播
     */
    @Subscribe()
    public void handleBroadcastEvent(Event<WebViewEvent> event) {
        // Events with any other code are ignored, and a null broadcastData sends nothing.
        if (event != null && EventCode.EVENT_CODE_WEB_BROADCAST == event.getCode()) {
            WebViewEvent data = event.getData();
            BroadcastData broadcastData = data.broadcastData;
            if (broadcastData != null) {
                callBridgeHandler(HandlerTerminal.HANDLER_CALL_BROADCAST, broadcastData, QJWebViewFragment::logBroadcast);
            }
        }
    }

    /**
     * The static log methods below serve as bridge callbacks and only log what the page replies.
     */
    public static void logBackPress(String result) {
        LogUtil.e(TAG, "onBackPress");
    }

    public static void logBroadcast(String result) {
        LogUtil.e("send broadcast!!!");
    }


    public static void logUploadMedias(String result) {
        LogUtil.d(TAG, "sendUploadMedias:" + result);
    }

    public static void logResumeEvent(String result) {
        LogUtil.d(TAG, "sendResumeEvent:" + result);
    }

    public static void logPauseEvent(String result) {
        LogUtil.d(TAG, "sendPauseEvent:" + result);
    }
}
