/*
 * A custom event built like a click: the custom type is set first, then the current page from
 * LogVariable and the referrer data, then the given name.
 */
package com.lorbefen.android.statistics.loginfo;

import com.lorbefen.android.statistics.adapter.LogVariable;

public class CustomInfo extends BaseLogInfo {

    public CustomInfo(String eventName) {
        initCustomDefaults();
        eventName(eventName);
    }

    public final void initCustomDefaults() {
        //custom 特有
        eventType(CUSTOM_EVENT);

        pageName(LogVariable.getInstance().getValue(PAGE_NAME));
        referData();
    }

    @Override
    public void action(String action) {
        // Recorded in LogVariable so that the next event reports this action as its referrer.
        LogVariable.getInstance().putKey("$referrer_action", action);
        super.action(action);
    }

    @Override
    public void module(String module) {
        LogVariable.getInstance().putKey("$referrer_module", module);
        super.module(module);
    }
}
