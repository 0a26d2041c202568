/*
 * Base of all tracking events: an ordered args map filled through setter methods, plus base params
 * captured when the object is built. Subclass constructors set the event type and name and call
 * referData. That call copies the referrer action and module from LogVariable and the last hidden
 * page from preferences. LogAdapter later reads args, regArgs and getEventName.
 */
package com.lorbefen.android.statistics.loginfo;

import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.statistics.adapter.LogConst;
import com.lorbefen.android.statistics.adapter.LogVariable;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseLogInfo extends LogConst {
    public static final String TAG = "BaseLogInfo";

    /**
     * LinkedHashMap keeps first-insertion order, so the order in which setters first run is the
     * order args print in the log.
     */
    public Map<String, String> args = new LinkedHashMap<>();

    //用于神策数据的注册属性
    public Map<String, String> regArgs = LogVariable.getInstance().getBaseParams();


    public void pageName(String pageName) {
        args.put(PAGE_NAME, pageName);
    }

    public void module(String module) {
        args.put(MODULE, module);
    }

    public void addArgs(Map<String, String> argsMap) {
        args.putAll(argsMap);
    }

    public void addArgs(String key, String value) {
        args.put(key, value);
    }

    public Map<String, String> args() {
        return args;
    }

    public String getModule() {
        if (args.containsKey(MODULE)) {
            return args.get(MODULE);
        }
        return "";
    }

    public String getEventName() {
        if (args.containsKey(EVENT_NAME)) {
            return args.get(EVENT_NAME);
        }
        return "";
    }

    public String getEventType() {
        if (args.containsKey(EVENT_TYPE)) {
            return args.get(EVENT_TYPE);
        }
        return "";
    }

    public String getAction() {
        if (args.containsKey(ACTION)) {
            return args.get(ACTION);
        }
        return "";
    }

    public String getPageName() {
        if (args.containsKey(PAGE_NAME)) {
            return args.get(PAGE_NAME);
        }
        return "";
    }

    public Map<String, String> regArgs() {
        return regArgs;
    }

    public void referAction(String referAction) {
        args.put(REFER_ACTION, referAction);
    }

    public void referData() {
        referAction(LogVariable.getInstance().getValue(REFER_ACTION));
        // A referrer page already set on this event is kept. Otherwise the stored last page is
        // used, or debug when none was stored.
        if (!args.containsKey(REFER_PAGE) || args.get(REFER_PAGE) == null) {
            referPage(PreferencesUtils.getString(LogConst.REFER_PAGE, "debug"));
        }
        referModule(LogVariable.getInstance().getValue(REFER_MODULE));
    }

    public void referPage(String referPage) {
        args.put(REFER_PAGE, referPage);
    }

    public void referModule(String referModule) {
        args.put(REFER_MODULE, referModule);
    }

    public void eventName(String eventName) {
        args.put(EVENT_NAME, eventName);
    }

    public void eventType(String eventType) {
        args.put(EVENT_TYPE, eventType);
    }

    public void action(String action) {
        args.put(ACTION, action);
    }

}
