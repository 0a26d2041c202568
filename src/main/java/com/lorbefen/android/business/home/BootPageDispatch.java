/*
 * Decides which page to open when the home screen starts or receives a new intent. pageDispatch
 * tries three sources in order and stops at the first one that takes over. The first is a
 * server-driven guide, requested until the sp_guide_complete preference is set. The second is a
 * scheme URI from the intent, or one cached across a login. The last is the clipboard cache, or a
 * target URL fetched from the server. Every scheme path ends in dispatchSchemeUri, which maps the
 * URI path to a web view page through QJLauncher, and state between launches lives in SchemeCache
 * and two boolean preferences.
 */
package com.lorbefen.android.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.request.ActivityRequest;
import com.lorbefen.android.business.base.model.response.PageDispatchUriResponse;
import com.lorbefen.android.business.base.model.response.ShowGuideData;
import com.lorbefen.android.business.base.model.response.ShowGuideResponse;
import com.lorbefen.android.business.guide.GuideReportManager;
import com.lorbefen.android.business.interview.emulate.EmulatePageManger;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;

import java.util.HashMap;

/**
 * 启动页面跳转
 * <pre>
 *     Description : 包括leaflet引导，scheme打开特定页面，粘贴板打开特定页面，导流落地页打开特定页面等
 * </pre>
 */
public class BootPageDispatch {

    /**
     * A URI must match both this scheme and H5_JUMP_HOST before any path routing happens;
     * SchemeCache uses the same pair to filter clipboard text.
     */
    public final static String H5_JUMP_SCHEME = "xid7b4lqp";
    public final static String H5_JUMP_HOST = "web";

    /**
     * Callback for the emulate page flow: only a null url triggers a POST of the guide's activity
     * value, and any non-null url reports nothing.
     */
    public static void activityFallback(ShowGuideData data, String url) {
        if (url == null) {
            uploadActivitySwitch(data.activity);
        }
    }

    /**
     * Routes by path prefix, checked in order. /social/ugc needs a non-empty id query parameter or
     * nothing opens, /social/article passes the path on, and /callcenter ignores the path. Any
     * other path is ignored. Example: path /social/ugc with id=42 opens
     * /social/ugc?layoutType=1&loadingType=1&id=42.
     */
    public static void dispatchSchemeUri(Context context, Uri schemeUri) {
        String uriPath = schemeUri.getPath();
        if (uriPath.startsWith("/social/ugc")) {
            String ugcId = schemeUri.getQueryParameter("id");
            if (!FP.empty(ugcId)) {
                launchUgc(context, ugcId);
            }
        } else if (uriPath.startsWith("/social/article")) {
            launchArticle(context, uriPath);
        } else if (uriPath.startsWith("/callcenter")) {
            launchCallCenter(context);
        }
    }

    public static void fetchTargetAndOpen(Context context) {
        // Passing null as cacheUrl leaves out the targetUrl parameter, so the server picks the
        // target alone; the page opens only if the response carries a non-empty URL.
        fetchTargetUrl(null, new ResultCallback() {
            @Override
            public void onResult(String url) {
                openSchemeUrl(context, url);
            }
        });
    }

    public static void fetchTargetUrl(String cacheUrl, final ResultCallback callback) {
        // Device description sent as one query-style string: OS release, real screen width and
        // height converted to dp, model and density.
        String ua = "os=android&ver=" + Build.VERSION.RELEASE + "&width="
                + DisplayUtil.px2dp(DisplayUtil.getRealScreenWidth()) + "&height=" + DisplayUtil.px2dp(DisplayUtil.getRealScreenHeight())
                + "&model=" + Build.MODEL + "&dp=" + DisplayUtil.getDensity();

        HashMap params = new HashMap<>();
        params.put("deviceUA", ua);
        if (!FP.empty(cacheUrl)) {
            params.put("targetUrl", cacheUrl);
        }

        // Asynchronous GET with only a success handler, so a failed request ends this flow without
        // opening anything.
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/sirius/v1/outReflow/getTargetUrl")
                .params(params)
                .entityType(PageDispatchUriResponse.class)
                .success((ISuccess<PageDispatchUriResponse>) response -> handleTargetResponse(callback, response))
                .build()
                .request();
    }

    public static void handleClipboardScheme(Context context) {
        if (PreferencesUtils.getBoolean("sp_key_first_boost", false)) { // 本次安装只执行一次剪贴版预拉取后再打开
            return;
        }

        // The flag is written before the clipboard is read, so this step never repeats even if
        // nothing gets opened below.
        PreferencesUtils.putBoolean("sp_key_first_boost", true);
        // Holds only text that SchemeCache.saveClipBoardCache already accepted by scheme and host;
        // an empty value means no usable clipboard link was saved.
        String schemeUrl = SchemeCache.getInstance().getClipBoardCache();
        if (!FP.empty(schemeUrl)) {
            Uri schemeUri = Uri.parse(schemeUrl);
            String scheme = schemeUri.getScheme();
            String host = schemeUri.getHost();
            if (!FP.empty(scheme)
                    && scheme.equals(H5_JUMP_SCHEME)
                    && host.equals(H5_JUMP_HOST)) {
                dispatchSchemeUri(context, schemeUri);
                // The page is already opened locally, so the request goes out with no callback and
                // its response can never open a second page.
                fetchTargetUrl(schemeUrl, null);// 使用剪贴板打开，并上报导流埋点
                // Clearing both the cached field and the system clipboard keeps the same link from
                // being dispatched again.
                SchemeCache.getInstance().clearClipBoardCache();
                return;
            }

            // A saved link with another scheme or host falls back to asking the server for a
            // target, the same as an empty cache.
            fetchTargetAndOpen(context);
        } else {
            fetchTargetAndOpen(context);
        }
    }

    /**
     * Returns true when a matching URI was handled, either by opening it or by sending the user to
     * log in first; false lets pageDispatch go on to the clipboard step.
     */
    public static boolean handleIntentScheme(Context context, Intent intent) {
        Uri schemeUri = intent.getData();
        // A URI cached before a login redirect takes precedence over the intent's own data, which
        // is how the link resumes once the user is logged in.
        String cacheUrl = SchemeCache.getInstance().getSchemeCache();
        if (!FP.empty(cacheUrl)) {
            schemeUri = Uri.parse(cacheUrl);
        }

        if (schemeUri != null) { // 判断是否有scheme参数
            String scheme = schemeUri.getScheme();
            String host = schemeUri.getHost();
            if (!FP.empty(scheme) && !FP.empty(host)) {
                if (scheme.equals(H5_JUMP_SCHEME) && host.equals(H5_JUMP_HOST)) {
                    if (!Account.isLogin()) {
                        // The URI is stored before login launches so the next dispatch picks it
                        // up; the cast below requires context to be an Activity.
                        SchemeCache.getInstance().setSchemeCache(schemeUri.toString());
                        QJLauncher.launchLogin((Activity) context);
                        ActivityMgr.get().removeTopActivity();
                    } else {
                        dispatchSchemeUri(context, schemeUri);
                        // Clearing the cache after dispatch keeps the same link from reopening on
                        // a later pageDispatch.
                        SchemeCache.getInstance().setSchemeCache(null);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the server says a guide is needed, activity 0 shows the poster guide and 1 runs the
     * emulate page flow, whose result goes to activityFallback; other values do nothing. When no
     * guide is needed, the completion flag is set so showGuideIfNeeded stops requesting it.
     */
    public static void handleGuideResponse(Context context, ShowGuideResponse response) {
        final ShowGuideData data = response.data;
        if (data.need) {
            switch (data.activity) {
                case 0:
                    QJLauncher.launchGuidePosterPage(context);
                    break;
                case 1:
                    EmulatePageManger.emulatePageDispatch(context, url -> activityFallback(data, url));
                    break;
            }
        } else {
            PreferencesUtils.putBoolean("sp_guide_complete", true);
        }
    }

    /**
     * Null responses, empty URLs and a null callback all end here silently, which lets
     * fetchTargetUrl be called purely for its request.
     */
    public static void handleTargetResponse(ResultCallback callback, PageDispatchUriResponse response) {
        if (response != null && !FP.empty(response.data)) {
            if (null != callback) {
                callback.onResult(response.data);
            }
        }
    }

    /**
     * Reuses the path of the scheme URI as the web URL with fixed layout and loading parameters;
     * getPath excludes the query, so the original URI's query is not carried over.
     */
    public static void launchArticle(Context context, String uriPath) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", uriPath + "?layoutType=1&loadingType=1");
        QJLauncher.launchWebView(context, bundle);
    }

    public static void launchCallCenter(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/callcenter?layoutType=0&loadingType=0");
        bundle.putString("web_title", context.getString(R.string.interview_customer_report));
        QJLauncher.launchWebView(context, bundle);
    }

    public static void launchUgc(Context context, String ugcId) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/social/ugc?layoutType=1&loadingType=1&id=" + ugcId);
        QJLauncher.launchWebView(context, bundle);
    }

    /**
     * Only reports the failure message. pageDispatch has already returned by now, so no scheme or
     * clipboard step runs on this launch.
     */
    public static void onGuideError(QJHttpException exception) {
        GuideReportManager.netGuideErr(exception.getMessage());
    }

    public static void openSchemeUrl(Context context, String url) {
        Uri schemeUri = Uri.parse(url);
        String scheme = schemeUri.getScheme();
        String host = schemeUri.getHost();
        // Same scheme and host test as the other entry points, with host compared from the
        // constant side, so a URI without a host fails the test.
        if (!FP.empty(scheme) && scheme.equals(H5_JUMP_SCHEME) && H5_JUMP_HOST.equals(host)) {
            dispatchSchemeUri(context, schemeUri);
        }
    }

    public static void requestGuide(final Context context) {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/sirius/v1/setting/guide")
                .entityType(ShowGuideResponse.class)
                .success((ISuccess<ShowGuideResponse>) response -> handleGuideResponse(context, response))
                .failure(exception -> onGuideError(exception))
                .build()
                .request();
    }

    /**
     * Returns true as soon as the request is sent, before any response, so pageDispatch skips the
     * scheme and clipboard steps whenever the guide flag is unset.
     */
    public static boolean showGuideIfNeeded(Context context) {
        if (!PreferencesUtils.getBoolean("sp_guide_complete", false)) {
            requestGuide(context);
            return true;
        }
        return false;
    }

    /**
     * Fire-and-forget POST with the activity value as the raw body; no success or failure handler
     * is attached.
     */
    public static void uploadActivitySwitch(int activity) {
        ActivityRequest request = new ActivityRequest();
        request.activity = activity;
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/sirius/v1/setting/activitySwitch")
                .raw(request)
                .build()
                .request();
    }

    /**
     * Receives the non-empty URL returned by the target-URL request.
     */
    public interface ResultCallback {
        void onResult(String url);
    }

    /**
     * 引导页逻辑，进入首页时handle scheme 打开页面逻辑，剪贴板及导流落地页打开页面逻辑
     */
    public static void pageDispatch(Context context, Intent intent) {
        // Order matters: the guide check blocks everything else, a handled intent scheme blocks
        // the clipboard step, and the clipboard step runs last.
        if (showGuideIfNeeded(context)) {
            return;
        }
        if (handleIntentScheme(context, intent)) {
            return;
        }
        handleClipboardScheme(context);
    }
}
