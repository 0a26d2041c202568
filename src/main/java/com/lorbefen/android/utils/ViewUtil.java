/*
 * Collects view helpers: throttled click binding, enlarged touch areas, text and visibility
 * setters, soft keyboard control, and WebView cookie and user-agent setup. Only touch expansion
 * keeps state. expandTouchZone puts one MultiTouchDelegate on the parent and keeps any delegate
 * already there. It adds one TouchDelegate per child, keyed by that child, so calling again for
 * the same child replaces its earlier area. The WebView helpers take effect for requests made
 * after they run, which is why QJWebViewActivity.loadPage calls them before loadUrl.
 */
package com.lorbefen.android.utils;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.jakewharton.rxbinding.view.RxView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * View 相关工具: 防重复点击、扩大点击区域、键盘、WebView 设置等
 */
public class ViewUtil {
    private static final String TAG = "ViewUtil";
    // 防重复点击间隔
    private static final long CLICK_THROTTLE_MILLIS = 500;

    /**
     * 防重复点击. 同 RxView.clicks, 回调参数没有意义 (为 null)
     */
    public static <T> void onClick(View view, Action1<T> action) {
        if (view == null || action == null) {
            return;
        }
        // RxView.clicks installs the view's click listener, so it takes the place of a listener
        // set earlier; the subscription is not kept, and errors are only logged.
        RxView.clicks(view)
                .throttleFirst(CLICK_THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> action.call(null),
                        throwable -> LogUtil.e(TAG, "onClick error", throwable));
    }

    public static void expandTouchZone(View view, int size) {
        // Enlarges all four sides by the same number of pixels.
        expandTouchZone(view, size, size);
    }

    /**
     * 扩大点击区域
     *
     * @param horizontal 左右各扩大的像素
     * @param vertical   上下各扩大的像素
     */
    public static void expandTouchZone(View view, int horizontal, int vertical) {
        // The enlarged area is handed to the parent's TouchDelegate, so a view whose parent is not
        // a View is left unchanged.
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        // Posted so the hit rect is read after the pending layout pass; read before layout, it
        // could still be empty.
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            // Example: a hit rect of (100,100,140,140) with horizontal 20 and vertical 10 becomes
            // (80,90,160,150).
            bounds.left -= horizontal;
            bounds.top -= vertical;
            bounds.right += horizontal;
            bounds.bottom += vertical;
            TouchDelegate current = parent.getTouchDelegate();
            MultiTouchDelegate multiDelegate;
            // An existing MultiTouchDelegate is reused; otherwise one is created, and a delegate
            // already on the parent is kept inside it so it still gets events.
            if (current instanceof MultiTouchDelegate) {
                multiDelegate = (MultiTouchDelegate) current;
            } else {
                multiDelegate = new MultiTouchDelegate(parent);
                if (current != null) {
                    multiDelegate.delegates.put(current, current);
                }
                parent.setTouchDelegate(multiDelegate);
            }
            // Keyed by the child view, so a second call for the same view replaces its area
            // instead of adding one.
            multiDelegate.put(view, new TouchDelegate(bounds, view));
        });
    }

    /**
     * 设置文本, 文本为空时隐藏
     */
    public static void cloudEmptyText(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        // When FP.empty reports the text empty, the view is hidden and its previous text is left
        // in place.
        if (FP.empty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void updateTextColor(SpannableStringBuilder builder, @ColorInt int color, int start, int end) {
        if (builder == null) {
            return;
        }
        // Bounds are clamped to the text: for length 10, start -2 and end 15 color 0..10, while
        // start 5 and end 5 add no span.
        int safeStart = Math.max(0, start);
        int safeEnd = Math.min(builder.length(), end);
        if (safeStart >= safeEnd) {
            return;
        }
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of the range is not
        // colored.
        builder.setSpan(new ForegroundColorSpan(color), safeStart, safeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus is made possible and requested first; showing the keyboard is posted so it runs
        // after the focus change has been applied.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void shouldVisible(View view, boolean visible) {
        if (view != null) {
            // Hidden views use GONE, so they take no layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 把登录 token 写入 url 所在域名的 cookie
     */
    public static void setTokenForCookie(WebView webView, String url, String token) {
        if (webView == null || FP.empty(url)) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookies are accepted for this WebView only.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            String host = Uri.parse(url).getHost();
            // A null token is written as an empty value; for a URL whose host is h the cookie
            // becomes "token=abc; domain=h; path=/".
            String cookie = "token=" + (token == null ? "" : token);
            if (!FP.empty(host)) {
                cookie += "; domain=" + host + "; path=/";
            }
            cookieManager.setCookie(url, cookie);
            // Writes the cookie store out now instead of waiting for the periodic sync.
            cookieManager.flush();
        } catch (Exception e) {
            LogUtil.e(TAG, "setTokenForCookie failed", e);
        }
    }

    /**
     * 在默认 UserAgent 后追加 App 信息
     */
    public static void setUserAgentContent(WebView webView, String content) {
        if (webView == null || FP.empty(content)) {
            return;
        }
        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        if (userAgent == null) {
            userAgent = "";
        }
        // The contains check stops repeated calls from appending the same suffix again.
        if (!userAgent.contains(content)) {
            settings.setUserAgentString(userAgent + content);
        }
    }

    /**
     * 同一个父 View 下多个子 View 扩大点击区域时, TouchDelegate 只能设置一个, 这里做分发
     */
    private static class MultiTouchDelegate extends TouchDelegate {
        // key 为被扩大的子 View, 已有的 TouchDelegate 以自身为 key
        private final Map<Object, TouchDelegate> delegates = new LinkedHashMap<>();
        /**
         * The delegate that accepted the last ACTION_DOWN; it gets the rest of that gesture.
         */
        private TouchDelegate target;

        MultiTouchDelegate(View parent) {
            // The base class gets an empty rect because all routing is done in the override below.
            super(new Rect(), parent);
        }

        void put(View view, TouchDelegate delegate) {
            delegates.put(view, delegate);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // On each down event the delegates are tried in insertion order, and the first one
            // that accepts owns the gesture.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                target = null;
                for (TouchDelegate delegate : delegates.values()) {
                    if (delegate.onTouchEvent(event)) {
                        target = delegate;
                        return true;
                    }
                }
                return false;
            }
            if (target == null) {
                return false;
            }
            boolean handled = target.onTouchEvent(event);
            int action = event.getActionMasked();
            // Cleared on up or cancel so the next gesture starts with a fresh search.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                target = null;
            }
            return handled;
        }
    }
}
