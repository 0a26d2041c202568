/*
 * Holds the app's config pipeline in a lazily created singleton. A LoadManager fetches an
 * AppConfigResponse, a ResolveManager turns it into a map, and a ReadManager serves reads through
 * a MapReader over that map. The constructor only wires the stages together through loadListener
 * and resolveListener. Nothing is loaded until a caller starts loading through getLoadManager().
 */
package com.lorbefen.android.config;

import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.AppConfigResponse;
import com.lorbefen.android.config.load.BaseLoader;
import com.lorbefen.android.config.load.LoadListener;
import com.lorbefen.android.config.load.LoadManager;
import com.lorbefen.android.config.load.LocalLoader;
import com.lorbefen.android.config.load.RemoteLoader;
import com.lorbefen.android.config.read.MapReader;
import com.lorbefen.android.config.read.ReadManager;
import com.lorbefen.android.config.resolve.ResolveListener;
import com.lorbefen.android.config.resolve.ResolveManager;
import com.lorbefen.android.config.util.ConfigUtil;
import com.lorbefen.android.utils.LogUtil;

import java.util.Map;

public class ConfigManager {

    /**
     * volatile makes double-checked locking work, so no thread sees a partly constructed instance.
     */
    public static volatile ConfigManager instance;

    public LoadManager loadManager;
    public ReadManager readManager;
    public ResolveManager resolveManager;

    public ConfigManager() {
        // Field initializers run before the constructor body, so both listener fields are already
        // non-null when initManagers registers them.
        initManagers();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                // Checked again under the lock, so two threads racing past the first check create
                // only one instance.
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }

        return instance;
    }

    public final void initManagers() {
        readManager = new ReadManager();
        resolveManager = new ResolveManager();
        resolveManager.addResolveListener(resolveListener);
        initLoadManager();
    }

    public final void initLoadManager() {
        loadManager = new LoadManager();
        // 根据配置选择加载器
        BaseLoader loader = ConfigUtil.shouldLoadConfigFromServer() ? new RemoteLoader() : new LocalLoader();

        loadManager.setLoader(loader);
        loadManager.addLoadListener(loadListener);
    }

    public final ResolveListener resolveListener = new ResolveListener() {
        @Override
        public void onResolveFinished(Map<String, Object> config) {
            LogUtil.d("ConfigManager", "onResolveFinished-config:" + config.toString());
            // Every finished resolve replaces the reader, so later reads see the newest config.
            readManager.setReader(new MapReader(config));
        }

    };

    public final LoadListener loadListener = new LoadListener() {
        @Override
        public void onLoadFinished(@Nullable AppConfigResponse config) {
            // A null load is only logged, and the current reader stays in place.
            if (config != null) {
                resolveManager.resolve(config);
            } else {
                LogUtil.e("ConfigManager", "onLoadFinished-config:NULL");
            }
        }
    };

    public LoadManager getLoadManager() {
        return loadManager;
    }

    public ReadManager getReadManager() {
        return readManager;
    }

    public ResolveManager getResolveManager() {
        return resolveManager;
    }

}
