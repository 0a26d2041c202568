/*
 * A performance event tagged with the current page from LogVariable. The constructor argument
 * becomes the event name, and ts adds a load time and returns this for chaining.
 */
package com.lorbefen.android.statistics.loginfo;

import com.lorbefen.android.statistics.adapter.LogVariable;

public class PerformanceInfo extends BaseLogInfo {

    public PerformanceInfo(String time) {
        pageName(LogVariable.getInstance().getValue(PAGE_NAME));
        eventType(PERFORMANCE_EVENT);
        eventName(time);
    }

    public PerformanceInfo ts(String loadTime) {
        args.put(TS, loadTime);
        return this;
    }
}
