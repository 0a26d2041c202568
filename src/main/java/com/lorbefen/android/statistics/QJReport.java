/*
 * Entry points for sending tracking events. Each method hands a prepared info object to
 * LogAdapter, which forwards it to the analytics SDK, and then prints the event's own args to the
 * log. Page views come in pairs: pageHide records the page being left as the referrer, and
 * pageShow fills in referrer data before sending.
 */
package com.lorbefen.android.statistics;

import android.util.Log;

import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.ExposeInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.statistics.loginfo.PerformanceInfo;

public class QJReport {

    private static final String TAG = "QJReport";

    public static void click(ClickInfo info) {
        LogAdapter.sendLog(info);
        Log.i(TAG, "click:" + info.args().toString());

    }

    public static void custom(CustomInfo info) {
        LogAdapter.sendLog(info);
        Log.i(TAG, "custom:" + info.args().toString());
    }

    public static void expose(ExposeInfo info) {
        LogAdapter.sendLog(info);
        Log.i(TAG, "expose:" + info.args().toString());

    }

    /**
     * Hiding sends nothing; it only stores the current page name so that the next event's
     * referData can read it.
     */
    public static void pageHide(PVInfo info) {
        if (info != null) {
            info.hide();
        }

    }

    public static void pageShow(PVInfo info) {
        if (info != null) {
            LogAdapter.sendLog(info.show());
            Log.i(TAG, "pageShow:" + info.args().toString());
        }

    }

    public static void performance(PerformanceInfo info) {
        LogAdapter.sendLog(info);
        Log.i(TAG, "performance:" + info.args().toString());
    }
}
