/*
 * Web view fragment for the mine page: the constructor puts its page path in the arguments under
 * web_url, and getPageInfo names the page home_mine for page-view statistics.
 */
package com.lorbefen.android.business.home;

import android.os.Bundle;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.webview.QJWebViewFragment;

import java.util.HashMap;

/**
 * 我的
 */
public class MineFragment extends QJWebViewFragment {

    public MineFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/social/my?layoutType=1&loadingType=1");
        setArguments(bundle);
    }

    @Override
    public HashMap<String, BridgeHandler> businessHandlerMap() {
        // Adds no handlers of its own and returns the parent's map as is.
        return super.businessHandlerMap();
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo info = new PVInfo();
        info.pageName("home_mine");
        return info;
    }
}
