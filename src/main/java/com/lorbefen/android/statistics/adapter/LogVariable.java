/*
 * Process-wide singleton holding state shared across tracking events: the current page, referrer
 * action and module written by info objects, a pluggable source of base params, and a rec id
 * mirrored to preferences. Values written while one event is built become the referrer data of
 * events built after it.
 */
package com.lorbefen.android.statistics.adapter;

import android.text.TextUtils;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.utils.DeviceUtil;
import com.lorbefen.android.utils.FP;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LogVariable {
    /**
     * ConcurrentHashMap rejects null keys and values, so putKey with a null value throws
     * NullPointerException.
     */
    public ConcurrentMap<String,String> keyValues = new ConcurrentHashMap<String,String>();

    public static volatile LogVariable instance;

    public static LogVariable getInstance() {
        if (instance ==null){
            synchronized (LogVariable.class){
                if (instance == null){
                    instance = new LogVariable();
                }
            }
        }
        return instance;
    }

    // 内存中的recId，为空时从本地读取
    public volatile String recId;

    public String getValue(String key){
        if (keyValues.containsKey(key)){
            return keyValues.get(key);
        }
        return null;
    }

    public void putKey(String key, String value){
        keyValues.put(key,value);
    }

    public void removeKey(String key){
        if (!FP.empty(key)){
            keyValues.remove(key) ;
        }
    }



    public BaseParamsBuilder paramsBuilder;

    public interface  BaseParamsBuilder {
        Map<String,String> onBaseParam();
    }

    public void setBaseParamsBuilder(BaseParamsBuilder paramsBuilder) {
        this.paramsBuilder = paramsBuilder;
    }

    public Map<String,String> getBaseParams(){
        if (paramsBuilder != null){
            return paramsBuilder.onBaseParam();
        }
        return new HashMap<>();
    }

    //构建recId
    public void buildRecId(){
        // For device id abc at millis 1000 this yields abc_1000.
        recId = DeviceUtil.getDeviceId(QJApp.getContext()) + "_" + System.currentTimeMillis();
        PreferencesUtils.putString(LogConst.REC_ID, recId);
    }
    //获取recId
    public String getRecId(){
        // Reads the persisted value only while the in-memory one is null or empty. If nothing was
        // persisted, the result is an empty string.
        if (TextUtils.isEmpty(recId)) {
            recId = PreferencesUtils.getString(LogConst.REC_ID, "");
        }
        return recId;
    }
}
