/*
 * Forwards log info objects to the Sensors Data SDK. initSensorsData must start the SDK before the
 * other methods use its shared instance. sendLog merges an info's args and base params into one
 * JSON object and tracks it under the info's event name.
 */
package com.lorbefen.android.statistics.adapter;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.network.creator.QJHttpCreator;
import com.lorbefen.android.statistics.loginfo.BaseLogInfo;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogAdapter {
    /**
     * org.json's put removes the key when the value is null, so unset referrer fields are left out
     * rather than sent as null.
     */
    public static void copyArgsInto(Map<String ,String > args,JSONObject object) throws JSONException{
        for(String key : args.keySet()) {
            object.put(key, args.get(key));
        }
    }
    public static void initSensorsData(){
        String serverUrl = QJHttpCreator.getLogHost() + "/dc/v1/event/track";
        SAConfigOptions options = new SAConfigOptions(serverUrl);
        // 打开自动采集, 并指定追踪哪些 AutoTrack 事件
        options.setAutoTrackEventType(3)
                .setFlushBulkSize(50)
                .setFlushInterval(1000 * 30)
                // 打印网络请求以及打印应用事件的数据，方便调试，请在发布时务必关闭。
        .enableLog(false);
        // 初始化 SDK
        SensorsDataAPI.startWithConfigOptions(QJApp.getContext()   , options);
    }

    public static void login(String id) {
        SensorsDataAPI.sharedInstance().login(id);
    }

    public static void logout() {
        SensorsDataAPI.sharedInstance().logout();
    }

    public static void sendLog(BaseLogInfo info){
        JSONObject properties = new JSONObject();
        try {
            copyArgsInto(info.args(),properties);
            // Base params are copied last, so on a key both maps share they overwrite the arg
            // value. If copying fails, the error is only printed, and the event is still tracked
            // with the properties copied so far.
            copyArgsInto(info.regArgs(),properties);
        } catch (Exception e){
            e.printStackTrace();
        }
        String title = info.getEventName();
        SensorsDataAPI.sharedInstance().track(title, properties);
    }

}
