/*
 * Wraps the JsBridge WebView as the app's page container. Both constructors apply the same
 * settings and install two inner clients whose callbacks update this view's state and forward to
 * an optional IWebStatusListener. The receivedError flag is cleared when a page starts and set by
 * a main-frame network or HTTP failure, and while it is set the finished notification is withheld.
 * For file inputs, the chrome client hands the page's callback to showFileChooser, which keeps it,
 * along with an optional camera output URI, until the host Activity reads both through the getters
 * when it handles REQUEST_CODE_FILE_CHOOSER.
 */
package com.lorbefen.android.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.lorbefen.android.network.creator.QJHttpCreator;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App 内统一使用的 H5 容器: JsBridge + 页面状态回调 + 文件选择
 */
public class QJWebView extends BridgeWebView {
    public static final String TAG = "QJWebView";
    /**
     * getUriForFile needs a FileProvider declared with this authority; if none matches, it throws,
     * the catch in buildTakePictureIntent absorbs the error, and the chooser opens without a
     * camera entry.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.lorbefen.android.fileprovider";
    // 文件选择的请求码, 与 QJWebViewFragment.REQUEST_CODE_FILE_CHOOSER 一致, 宿主据此回传结果
    public static final int REQUEST_CODE_FILE_CHOOSER = 10001;

    @Nullable
    private IWebStatusListener webStatusListener;
    // H5 <input type="file"> 的回调, 由宿主在 onActivityResult(REQUEST_CODE_FILE_CHOOSER) 中回传结果
    @Nullable
    private ValueCallback<Uri[]> filePathCallback;
    // 文件选择时提供的拍照输出地址, 拍照返回时 intent 为空, 结果即此地址
    @Nullable
    private Uri takePictureUri;
    // 当前页面(主文档)是否加载失败
    private boolean receivedError;

    public QJWebView(Context context) {
        super(context);
        initWebView();
    }

    public QJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixed at 100 so the system font-size setting does not rescale page text.
        settings.setTextZoom(100);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 测试环境 H5 为 http, 允许混合内容
            boolean httpH5 = QJHttpCreator.getH5Host().startsWith("http://");
            // Mixed content is allowed only when the configured H5 host itself uses http; with an
            // https host, all http subresources are blocked.
            settings.setMixedContentMode(httpH5 ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // QJWebViewClient extends BridgeWebViewClient and calls super in each override, so bridge
        // messages are still handled while page events also update this view's state.
        setWebViewClient(new QJWebViewClient(this));
        setWebChromeClient(new QJWebChromeClient());
    }

    public void setWebStatusListener(@Nullable IWebStatusListener listener) {
        this.webStatusListener = listener;
    }

    @Nullable
    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    /**
     * After passing a result to the callback, the host should set this to null, because
     * showFileChooser and destroyWebView answer any callback still held here with null.
     */
    public void setFilePathCallback(@Nullable ValueCallback<Uri[]> callback) {
        this.filePathCallback = callback;
    }

    @Nullable
    public Uri getTakePictureUri() {
        return takePictureUri;
    }

    public boolean isReceivedError() {
        return receivedError;
    }

    /**
     * 销毁: 停止加载, 从父布局移除后释放
     */
    public void destroyWebView() {
        webStatusListener = null;
        if (filePathCallback != null) {
            // A pending file input is answered with null so the page is not left waiting on a
            // chooser that will never return.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        stopLoading();
        ViewParent parent = getParent();
        // The view is detached from its parent before destroy(), which WebView expects to be
        // called on a view already removed from the hierarchy.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    private void notifyPageFinished() {
        // 加载失败时 WebView 仍会回调 onPageFinished, 此时保留错误态
        if (!receivedError && webStatusListener != null) {
            webStatusListener.onPageFinished();
        }
    }

    private void notifyReceivedError(int errorCode) {
        // The flag is set before the listener runs, so a listener reading isReceivedError already
        // sees true, and the onPageFinished that follows is withheld.
        receivedError = true;
        if (webStatusListener != null) {
            webStatusListener.onReceivedError(errorCode);
        }
    }

    private void notifyProgressChanged(int newProgress) {
        if (webStatusListener != null) {
            webStatusListener.onProgressChanged(newProgress);
        }
    }

    /**
     * 打开系统文件选择(可附带拍照), 结果以 {@link #REQUEST_CODE_FILE_CHOOSER} 回到宿主 Activity
     */
    private boolean showFileChooser(ValueCallback<Uri[]> callback, @Nullable WebChromeClient.FileChooserParams params) {
        // Only one chooser is tracked at a time: an earlier unanswered callback is released with
        // null, and the camera URI is forgotten before anything else happens.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = null;
        takePictureUri = null;
        Activity activity = findActivity(getContext());
        if (activity == null) {
            LogUtil.w(TAG, "showFileChooser: no activity");
            // Returning false tells WebView that this callback will not be called, so the page's
            // file input gets no result from here.
            return false;
        }
        String[] acceptTypes = params != null ? params.getAcceptTypes() : null;
        String mimeType = buildMimeType(acceptTypes);

        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType(mimeType);
        Intent chooser = Intent.createChooser(contentIntent, null);
        if (mimeType.startsWith("image/") || "*/*".equals(mimeType)) {
            Intent cameraIntent = buildTakePictureIntent(activity);
            if (cameraIntent != null) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            }
        }
        try {
            // The callback is stored before the start call so it is in place when the result
            // arrives, and it is dropped again if no activity can handle the chooser.
            filePathCallback = callback;
            activity.startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "showFileChooser failed", e);
            filePathCallback = null;
            takePictureUri = null;
            return false;
        }
    }

    private static String buildMimeType(@Nullable String[] acceptTypes) {
        List<String> types = new ArrayList<>();
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                if (!FP.empty(type)) {
                    types.add(type.trim());
                }
            }
        }
        if (types.size() == 1 && types.get(0).contains("/")) {
            return types.get(0);
        }
        return "*/*";
    }

    @Nullable
    private Intent buildTakePictureIntent(Activity activity) {
        // Without a granted CAMERA permission, no camera entry is built and the chooser offers
        // only content pickers.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            // createTempFile creates an empty, uniquely named file; its content URI becomes the
            // camera's EXTRA_OUTPUT and is kept for the host.
            File imageFile = File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg", dir);
            takePictureUri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        } catch (Exception e) {
            LogUtil.e(TAG, "buildTakePictureIntent failed", e);
            takePictureUri = null;
            return null;
        }
    }

    @Nullable
    private static Activity findActivity(Context context) {
        // Walks wrapper layers such as a ContextThemeWrapper until an Activity turns up; an
        // application context ends the loop and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public class QJWebViewClient extends BridgeWebViewClient {

        public QJWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared at each new page so a failure on the previous page does not withhold this
            // page's finished notification.
            receivedError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            notifyPageFinished();
        }

        /**
         * 主文档加载失败(API 23+ 由 onReceivedError(WebView, WebResourceRequest, WebResourceError) 的默认实现转调)
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.w(TAG, "onReceivedError:" + errorCode + " " + description + " " + failingUrl);
            notifyReceivedError(errorCode);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only main-frame responses count, so a failing image or script leaves the page state
            // alone; the HTTP status, such as 404, is passed on as the error code.
            if (request != null && request.isForMainFrame() && errorResponse != null) {
                LogUtil.w(TAG, "onReceivedHttpError:" + errorResponse.getStatusCode() + " " + request.getUrl());
                notifyReceivedError(errorResponse.getStatusCode());
            }
        }
    }

    public class QJWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            notifyProgressChanged(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            return showFileChooser(callback, fileChooserParams);
        }
    }

    /**
     * 页面加载状态回调
     */
    public interface IWebStatusListener {
        void onPageFinished();

        void onProgressChanged(int newProgress);

        /**
         * errorCode is either a negative WebViewClient ERROR_ constant from a network failure or
         * an HTTP status from a main-frame response.
         */
        void onReceivedError(int errorCode);
    }
}
