/*
 * Process-wide lazy singleton holding two pending scheme URLs: one captured from the clipboard and
 * one saved while the user is sent to log in. BootPageDispatch reads both during dispatch and
 * clears each one after use. Both live only in memory, so they are lost when the process ends.
 */
package com.lorbefen.android.business.home;

import android.net.Uri;

import com.lorbefen.android.utils.ClipBoardUtil;
import com.lorbefen.android.utils.FP;

/**
 * <pre>
 *     Description :
 *     目前用到地方有两个：1.跳转登录时保存scheme，登录成功后继续打开页面
 *              2.保存剪贴板中的scheme，启动时打开页面
 * </pre>
 */
public class SchemeCache {
    public static SchemeCache instance;
    public String clipBoardCache;
    public String schemeCache;

    public static synchronized SchemeCache getInstance() {
        if (instance == null) {
            instance = new SchemeCache();
        }
        return instance;
    }

    public void clearClipBoardCache() {
        clipBoardCache = null;
        ClipBoardUtil.clearClipboard();
    }

    public String getClipBoardCache() {
        return clipBoardCache;
    }

    public String getSchemeCache() {
        return schemeCache;
    }

    /**
     * Keeps clipboard text only when its scheme and host match BootPageDispatch's constants;
     * otherwise the previous value stays as it was.
     */
    public void saveClipBoardCache() {
        String schemeUrl = ClipBoardUtil.getClipContent();
        if (!FP.empty(schemeUrl)) {
            Uri schemeUri = Uri.parse(schemeUrl);
            String scheme = schemeUri.getScheme();
            String host = schemeUri.getHost();
            if (!FP.empty(scheme)
                    && scheme.equals(BootPageDispatch.H5_JUMP_SCHEME)
                    && host != null && host.equals(BootPageDispatch.H5_JUMP_HOST)) {
                clipBoardCache = schemeUrl;
            }
        }
    }

    public void setSchemeCache(String url) {
        schemeCache = url;
    }
}
