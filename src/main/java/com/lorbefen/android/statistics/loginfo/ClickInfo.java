/*
 * A click event. Its constructor takes the page name and referrer data from LogVariable and sets
 * the click type before applying the given event name.
 */
package com.lorbefen.android.statistics.loginfo;

import com.lorbefen.android.statistics.adapter.LogVariable;

public class ClickInfo extends BaseLogInfo {

    public ClickInfo(String eventName) {
        initClickDefaults();
        eventName(eventName);
    }

    public final void initClickDefaults() {
        pageName(LogVariable.getInstance().getValue(PAGE_NAME));
        referData();
        eventType(CLICK_EVENT);
    }

    @Override
    public void action(String action) {
        // Action and module are also stored in LogVariable as the referrer for events built later.
        LogVariable.getInstance().putKey("$referrer_action", action);
        super.action(action);
    }

    @Override
    public void module(String module) {
        LogVariable.getInstance().putKey("$referrer_module", module);
        super.module(module);
    }
}
