/*
 * An exposure event. Referrer data is read before the current page name, so in the args map the
 * referrer keys come before the page, unlike in clicks.
 */
package com.lorbefen.android.statistics.loginfo;

import com.lorbefen.android.statistics.adapter.LogVariable;

public class ExposeInfo extends BaseLogInfo {

    public ExposeInfo(String expose) {
        initExposeDefaults();
        eventName(expose);
    }

    public final void initExposeDefaults() {
        referData();
        pageName(LogVariable.getInstance().getValue(PAGE_NAME));
        eventType(EXPOSURE_EVENT);
    }

    @Override
    public void action(String action) {
        // Also saved in LogVariable, where referData of later events picks it up.
        LogVariable.getInstance().putKey("$referrer_action", action);
        super.action(action);
    }

    @Override
    public void module(String module) {
        LogVariable.getInstance().putKey("$referrer_module", module);
        super.module(module);
    }
}
