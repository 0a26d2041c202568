/*
 * Persists and parses the app config: a cached JSON file under the data cache path, a last-update
 * timestamp in preferences, and conversion of AppConfigResponse into flat maps.
 * shouldLoadConfigFromServer checks the one-hour window and file existence, saveConfigFile stamps
 * the time and writes the JSON, and loadConfig reads it back through an IConfigRead callback. File
 * reads and writes run as QJExecutor tasks under the "ConfigUtil" module name.
 */
package com.lorbefen.android.config.util;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorbefen.android.business.base.model.config.IAppConfigParser;
import com.lorbefen.android.business.base.model.response.AppConfigResponse;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.config.load.IConfigRead;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.utils.PathUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ConfigUtil implements IAppConfigParser {
    private static final String LATEST_UPDATE_TIME_KEY = "latestUpdateTime";

    /**
     * 加载配置
     */
    public static void loadConfig(final @NonNull IConfigRead configRead) {
        // The read runs inside the executor task, so onReadFinished is invoked from that task
        // rather than from the caller.
        Runnable task = () -> readConfigFile(configRead);
        String module = "ConfigUtil";

        QJExecutor.execute(task, module);
    }

    /**
     * 读本地配置文件
     */
    public static void readConfigFile(final IConfigRead configRead) {
        configRead.onReadFinished(FileUtils.readFromFile(getConfigPath()));
    }

    /**
     * 是否需要去服务端获取
     */
    public static boolean shouldLoadConfigFromServer() {
        // Equivalent to expired or cached file missing; a fresh timestamp without a file still
        // forces a fetch.
        return isConfigExpired() || (!isConfigExpired() && !FileUtils.exists(getConfigPath()));
    }

    /**
     * 判断是否过期
     */
    public static boolean isConfigExpired() {
        long lastUpdateTime = PreferencesUtils.getLong(LATEST_UPDATE_TIME_KEY);

        // 一小时
        return (System.currentTimeMillis() - lastUpdateTime) >= 3600000L;
    }

    public static void writeConfigFile(final String path, final String config) {
        FileUtils.saveToFile(path, config);
    }

    public static void saveServerTime(@NonNull AppConfigResponse config) {
        long serverTime = config.appConfig.serverTime;

        // A zero server time falls back to the local clock; the stored value is later compared
        // with System.currentTimeMillis.
        PreferencesUtils.putLong(LATEST_UPDATE_TIME_KEY, serverTime == 0 ? System.currentTimeMillis() : serverTime);
    }

    public static @NonNull String getConfigPath() {
        return PathUtil.getDataCachePath() + "appConfig.data";
    }

    public static Map<String, Object> resolveConfigContent(@NonNull AppConfigResponse config) {
        Map<String, Object> map = new HashMap<>();

        map.put("timestamp", config.appConfig.serverTime);

        //简历可用次数
        map.put("userCvLimitSize", config.appConfig.cvLimitSize);

        // Version and question keys are added only when those blocks exist, so listeners must
        // handle missing keys.
        if (config.appConfig.version != null) {
            //强制升级版本
            map.put("mustMin", config.appConfig.version.forceUpdateVersion);
            //强制升级描述
            map.put("mustDesc", config.appConfig.version.forceUpdateDesc);
            map.put("mustUrl", config.appConfig.version.forceUpdateUrl);
            map.put("isAbsMust", config.appConfig.version.absoluteForceUpdate);
        }

        if (config.appConfig.question != null) {
            map.put("videoStyleTime", config.appConfig.question.videoStyleTime);
            // The whiteboard time is published under the codeAnalysisStyleTime key.
            map.put("codeAnalysisStyleTime", config.appConfig.question.whiteboardStyleTime);

            map.put("codingStyleTime", config.appConfig.question.codingStyleTime);
            map.put("fixStyleTime", config.appConfig.question.fixStyleTime);
        }

        return map;
    }

    public static Map<String, Object> resolveConfigTypeContent(@NonNull AppConfigResponse config) {
        //解析结果类型
        Type type = new TypeToken<Map<String, Object>>() {}.getType();

        // Round-trips appConfig through JSON so that GsonTypeAdapter, registered for the Map type,
        // controls how each value is converted.
        return new GsonBuilder()
                .registerTypeAdapter(type, new GsonTypeAdapter())
                .create()
                .fromJson(GsonUtil.ObjectToString(config.appConfig), type);
    }

    public static void saveConfigContent(@NonNull AppConfigResponse config) {
        // Same key as in resolveConfigContent, stored as text via String.valueOf.
        PreferencesUtils.putString("userCvLimitSize", String.valueOf(config.appConfig.cvLimitSize));
    }

    /**
     * 写文件同时保存时间戳
     */
    public static void saveConfigFile(@NonNull AppConfigResponse config) {
        /* 保存时间戳 */
        saveServerTime(config);

        // The timestamp is saved and the config serialized on the caller's thread, with the path
        // captured before posting; only the file write is deferred.
        String configText = GsonUtil.ObjectToString(config);
        String path = getConfigPath();
        Runnable task = () -> writeConfigFile(path, configText);
        String module = "ConfigUtil";

        QJExecutor.execute(task, module);
    }
}
