/*
 * Square tab: a web view fragment whose page path is fixed in its arguments at construction. It
 * listens for home tab switch events. When one targets tab 1 with refresh set, it asks the web
 * page to refetch through the event_refetch bridge handler, and the bridge response is only
 * logged.
 */
package com.lorbefen.android.business.home;

import android.os.Bundle;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.lorbefen.android.business.base.model.event.HomePageEvent;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.webview.QJWebViewFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广场
 */
public class SquareFragment extends QJWebViewFragment {

    /**
     * The arguments are set in the no-argument constructor, so a fragment the system recreates
     * gets the same URL.
     */
    public SquareFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/social/?layoutType=1&loadingType=1");
        setArguments(bundle);
    }

    public static void logRefresh(String response) {
        LogUtil.e("refresh!!!");
    }

    @Override
    public HashMap<String, BridgeHandler> businessHandlerMap() {
        return super.businessHandlerMap();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event<HomePageEvent> event) {
        if (event == null) {
            return;
        }

        if (EventCode.EVENT_CODE_HOME_TAB_SWITCH == event.getCode()) {
            HomePageEvent data = event.getData();

            // Tab 1 is this fragment's index in the home pager; switch events for other tabs, or
            // without refresh, are ignored.
            if (data.tab == 1 && data.refresh) {
                callBridgeHandler("event_refetch", null, response -> logRefresh(response));
            }
        }
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo info = new PVInfo();
        info.pageName("home_square");
        return info;
    }

}
