/*
 * Loads config from local storage. ConfigUtil.loadConfig delivers the stored text, which is parsed
 * from JSON into an AppConfigResponse and reported through onLoadFromLocal.
 */
package com.lorbefen.android.config.load;

import com.lorbefen.android.business.base.model.response.AppConfigResponse;
import com.lorbefen.android.config.util.ConfigUtil;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;

public class LocalLoader extends BaseLoader {

    @Override
    public void load() {
        ConfigUtil.loadConfig(this::onLocalConfigLoaded);
    }

    private void onLocalConfigLoaded(String result) {
        LogUtil.d("LocalLoader", "load-config:" + (!FP.empty(result) ? result : "NULL"));
        // With no result listener attached, the loaded text is logged and then dropped.
        if (loadResult != null) {
            // Empty text is reported as null without being parsed.
            if (!FP.empty(result)) {
                AppConfigResponse appConfig = GsonUtil.StringToObject(result, AppConfigResponse.class);
                loadResult.onLoadFromLocal(appConfig);
            } else {
                loadResult.onLoadFromLocal(null);
            }
        }
    }

}
