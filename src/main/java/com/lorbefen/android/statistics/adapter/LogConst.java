/*
 * Shared property keys and event type names for the tracking code. BaseLogInfo extends this class,
 * so its subclasses use these names unqualified.
 */
package com.lorbefen.android.statistics.adapter;

public class LogConst {
    public final static String MODULE = "$module";
    public final static String PAGE_NAME = "$url";
    public final static String REFER_ACTION = "$referrer_action";
    /**
     * Besides being an event property, this key names the preference that stores the last hidden
     * page.
     */
    public final static String REFER_PAGE = "referrer_url";
    public final static String REFER_MODULE = "$referrer_module";
    public final static String EVENT_NAME = "$event_name";
    public final static String EVENT_TYPE = "$event_type";
    public final static String ACTION = "$action";
    /**
     * Also the preference key under which LogVariable persists the rec id.
     */
    public final static String REC_ID = "rec_id";
    public final static String TS = "ts";

    public final static String EXPOSURE_EVENT = "AppShow";
    public final static String CLICK_EVENT = "AppClick";
    public final static String PERFORMANCE_EVENT = "AppPerformance";
    public final static String PV_EVENT = "AppViewScreen";
    public final static String CUSTOM_EVENT = "AppCustom";

}
