/*
 * Hosts an H5 page in a QJWebView. onCreate reads the extras into url, title and progress fields,
 * builds the views and the web view, wires the status callbacks and loads the page, and each step
 * reads fields the one before sets. Before loading, the account token goes into the page's cookie
 * and app info is appended to the user agent. createWebView, which subclasses may override,
 * registers the base bridge handlers and a title handler. Activity results return upload data or
 * chosen files to the page. Back presses go to web history first, then to the H5 page for
 * full-screen layouts, then to the activity.
 */
package com.lorbefen.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.ui.widget.QJErrorDataView;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.network.creator.QJHttpCreator;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;

import java.util.Map;

/**
 * 独立页面的 H5 容器 (QJLauncher.launchWebView / 面试 H5 页面的基类)
 * <p>
 * extras: web_url 页面地址; web_title 标题; web_progress_show 是否显示加载进度(默认显示);
 * web_host 是否拼接 H5 域名(默认拼接); web_url_absolute 为 true 时 web_url 即完整地址.
 * web_url 的 query 参数 pageTitle 可覆盖标题, layoutType=1 为全屏(不显示原生标题栏).
 */
public class QJWebViewActivity extends BaseActivity {
    public static final String TAG = "QJWebViewActivity";

    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";
    public static final String WEB_PROGRESS_SHOW = "web_progress_show";
    public static final String WEB_HOST = "web_host";
    public static final String WEB_URL_ABSOLUTE = "web_url_absolute";

    /**
     * The layoutType value that hides the native title bar and sends the hardware back key to the
     * page.
     */
    private static final String HTML_LAYOUT_TYPE_FULLSCREEN = "1";

    public QJTitleLayout titleLayout;
    public ProgressBar progressBar;
    public QJErrorDataView errorView;

    public String url;
    public String title;
    public String layoutType;
    public boolean progressShow;
    /**
     * Set by the finished-page callback and stays true afterwards; onBackPressed needs it before
     * handing the back key to H5.
     */
    public boolean pageFinished;

    private QJWebView hostWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qj_webview);
        KeyBoardWorkaround.assistActivity(this);
        // parseExtras must run first so url is set; initViews creates hostWebView, which
        // bindListeners and loadPage use.
        parseExtras();
        initViews();
        bindListeners();
        loadPage();
    }

    /**
     * 创建承载页面的 WebView, 默认注册通用 bridge; 子类可覆盖以注册自己的 bridge
     */
    @NonNull
    public QJWebView createWebView() {
        QJWebView webView = new QJWebView(this);
        // Handles bridge messages whose name has no registered handler.
        webView.setDefaultHandler(new QJWebViewFragment.JsDefaultHandler());
        Map<String, BridgeHandler> handlers = new BaseBridgeHandler(this).baseBridgeMap();
        for (Map.Entry<String, BridgeHandler> entry : handlers.entrySet()) {
            webView.registerHandler(entry.getKey(), entry.getValue());
        }
        // Title changes sent from the page go to setTitleFromBridge.
        webView.registerHandler(HandlerTerminal.HANDLER_REG_CHANGE_TITLE, this::setTitleFromBridge);
        return webView;
    }

    /**
     * 是否显示原生标题栏
     */
    public boolean showTitle() {
        return true;
    }

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    public final void parseExtras() {
        String webUrl = "";
        boolean webHost = true;
        boolean absolute = false;
        // Progress display defaults to on even when the intent has no extras.
        progressShow = true;
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            webUrl = extras.getString(WEB_URL, "");
            title = extras.getString(WEB_TITLE, "");
            progressShow = extras.getBoolean(WEB_PROGRESS_SHOW, true);
            webHost = extras.getBoolean(WEB_HOST, true);
            absolute = extras.getBoolean(WEB_URL_ABSOLUTE, false);
        }
        // The H5 host is prefixed only when web_host is true and web_url_absolute is false.
        url = buildUrl(webUrl, webHost && !absolute);
    }

    /**
     * 相对路径拼接 H5 域名 (同 QJWebViewFragment), 已是完整地址的不再拼接
     */
    public static String buildUrl(String webUrl, boolean withHost) {
        if (webUrl == null) {
            webUrl = "";
        }
        // Example: "/job/list" with withHost becomes getH5Host() + "/job/list"; an http or https
        // URL, or any value when withHost is false, is returned as given; null becomes "".
        if (!withHost || webUrl.startsWith("http://") || webUrl.startsWith("https://")) {
            return webUrl;
        }
        return QJHttpCreator.getH5Host() + webUrl;
    }

    public final void initViews() {
        titleLayout = findViewById(R.id.web_activity_title);
        progressBar = findViewById(R.id.web_activity_progress);
        errorView = findViewById(R.id.web_activity_error);
        errorView.hideCustomerService();

        hostWebView = createWebView();
        FrameLayout container = findViewById(R.id.web_activity_container);
        // Added at index 0 so it draws beneath the progress bar and error view in the same
        // container.
        container.addView(hostWebView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (!FP.empty(url)) {
            Uri uri = Uri.parse(url);
            // getQueryParameter throws on opaque URIs, so query overrides are read only from
            // hierarchical ones.
            if (uri.isHierarchical()) {
                layoutType = uri.getQueryParameter("layoutType");
                String pageTitle = uri.getQueryParameter("pageTitle");
                if (!FP.empty(pageTitle)) {
                    title = pageTitle;
                }
            }
        }
        titleLayout.setTitle(title);
        // The native title bar shows only when showTitle returns true and layoutType is not the
        // full-screen value.
        titleLayout.setVisibility(showTitle() && !HTML_LAYOUT_TYPE_FULLSCREEN.equals(layoutType) ? View.VISIBLE : View.GONE);
    }

    public final void bindListeners() {
        titleLayout.setOnTitleBackClickListener(this::finish);
        errorView.setOnRetryClickListener(this::retryLoad);
        hostWebView.setWebStatusListener(new QJWebView.IWebStatusListener() {
            @Override
            public void onPageFinished() {
                pageFinished = true;
                errorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(int newProgress) {
                if (progressShow) {
                    progressBar.setProgress(newProgress);
                    // The bar hides once progress reaches its maximum, 100 with the default max.
                    progressBar.setVisibility(newProgress >= progressBar.getMax() ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(int errorCode) {
                progressBar.setVisibility(View.GONE);
                // A later finished-page callback hides the error view again.
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void loadPage() {
        progressBar.setVisibility(progressShow ? View.VISIBLE : View.GONE);
        if (FP.empty(url)) {
            LogUtil.w(TAG, "loadPage: empty url");
            return;
        }
        // Cookie and user agent are set before loadUrl so the first request already carries them.
        ViewUtil.setTokenForCookie(hostWebView, url, Account.getAccountToken());
        ViewUtil.setUserAgentContent(hostWebView, buildUserAgent(this));
        hostWebView.loadUrl(url);
    }

    private void retryLoad() {
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(progressShow ? View.VISIBLE : View.GONE);
        if (hostWebView != null) {
            // Reloads the current page; hostWebView is null only after onDestroy.
            hostWebView.reload();
        }
    }

    public final String buildUserAgent(Context context) {
        // For example, a 72 px status bar at density 3 gives " QJ/<version> StatusHT/24
        // TitleHT/54"; the leading space separates it from the default agent.
        return " QJ/" + AppInfoUtil.getVersionName(context) + " StatusHT/"
                + DisplayUtil.px2dip(context, DisplayUtil.getStatusBarHeight(context)) + " TitleHT/54";
    }

    private void setTitleFromBridge(String data, CallBackFunction function) {
        QJWebViewFragment.TitleData titleData = GsonUtil.StringToObject(data, QJWebViewFragment.TitleData.class);
        // When parsing yields null, the title is left unchanged.
        if (titleData != null && titleLayout != null) {
            titleLayout.setTitle(titleData.title);
        }
    }

    /**
     * 处理 H5 文件选择的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "uploadMedias" extra is turned into JSON and sent to the page through the
        // media-upload handler, and file-chooser handling is skipped.
        if (requestCode == QJWebViewFragment.REQUEST_CODE_MEDIA_UPLOAD && resultCode == Activity.RESULT_OK && data != null && hostWebView != null) {
            // 职位素材页的上传结果回传给 H5 (同 QJWebViewFragment.sendUploadMedias)
            hostWebView.callHandler(HandlerTerminal.HANDLE_MEDIA_UPLOAD, GsonUtil.ObjectToString(data.getParcelableExtra("uploadMedias")), QJWebViewFragment::logUploadMedias);
            return;
        }
        if (requestCode != QJWebView.REQUEST_CODE_FILE_CHOOSER || hostWebView == null) {
            return;
        }
        // Nothing is pending when the page did not open a chooser, so the result is dropped.
        if (hostWebView.getFilePathCallback() == null) {
            return;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            // On success, a returned data URI wins; otherwise the URI kept for a camera capture is
            // used; a cancel leaves result null.
            result = (data != null && data.getData() != null) ? data.getData() : hostWebView.getTakePictureUri();
        }
        // The pending callback is answered once, with null on cancel, then cleared so the page can
        // open the chooser again.
        hostWebView.getFilePathCallback().onReceiveValue(result != null ? new Uri[]{result} : null);
        hostWebView.setFilePathCallback(null);
    }

    @Override
    public void onBackPressed() {
        // Web history is walked back before any other back handling.
        if (hostWebView != null && hostWebView.canGoBack()) {
            hostWebView.goBack();
            return;
        }
        // Only a finished, error-free full-screen page gets the back key; otherwise the activity
        // handles it.
        if (HTML_LAYOUT_TYPE_FULLSCREEN.equals(layoutType) && pageFinished
                && hostWebView != null && !hostWebView.isReceivedError()) {
            // 全屏页面没有原生标题栏, 物理返回交给 H5 处理
            hostWebView.callHandler(HandlerTerminal.HANDLER_CALL_PHYSIC_BACK, null, QJWebViewFragment::logBackPress);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (hostWebView != null) {
            // The web view is destroyed and the field cleared before super, so later results and
            // back presses skip it.
            hostWebView.destroyWebView();
            hostWebView = null;
        }
        super.onDestroy();
    }
}
