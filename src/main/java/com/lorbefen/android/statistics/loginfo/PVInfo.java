/*
 * A page-view event with a fixed type and name. Its pageName also publishes the page to
 * LogVariable, hide persists it as the next referrer page, and show adds referrer data.
 */
package com.lorbefen.android.statistics.loginfo;

import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.statistics.adapter.LogVariable;

public class PVInfo extends BaseLogInfo {

    public PVInfo() {
        eventType(PV_EVENT);
        eventName("$appviewscreen");
    }

    public PVInfo hide(){
        // Takes the page name last published to LogVariable, not a value kept on this object, and
        // writes it back into args.
        pageName(LogVariable.getInstance().getValue(PAGE_NAME));
        PreferencesUtils.putString(REFER_PAGE, args.get(PAGE_NAME));
        return this;
    }

    public PVInfo show(){
        referData();
        return this;
    }

    public void pageCode(String pageCode) {
        args.put("page_code", pageCode);
    }

    @Override
    public void pageName(String pageName) {
        LogVariable.getInstance().putKey(PAGE_NAME,pageName);
        super.pageName(pageName);
    }
}
