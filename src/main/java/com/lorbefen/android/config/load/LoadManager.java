/*
 * Runs the current BaseLoader and passes its result to every registered LoadListener. setLoader
 * attaches the shared loadResultListener to the loader, so local and remote results both come back
 * through it. A non-null remote result is first saved to the local config file. Listeners are also
 * called with null, so they must handle it.
 */
package com.lorbefen.android.config.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.AppConfigResponse;
import com.lorbefen.android.config.util.ConfigUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadManager {

    /**
     * The contains check prevents duplicates, and listeners are called in the order they were
     * added.
     */
    public final List<LoadListener> loadListeners = new ArrayList<>();
    @Nullable
    public BaseLoader loader;

    public final ILoadResult loadResultListener = new ILoadResult() {
        @Override
        public void onLoadFromLocal(@Nullable AppConfigResponse result) {
            LogUtil.d("LoadManager", "onLoadFromLocal:" + (result != null ? result.toString() : "NULL"));
            notifyLoadFinished(result);
        }

        @Override
        public void onLoadFromServer(@Nullable AppConfigResponse result) {
            LogUtil.d("LoadManager", "onLoadFromServer:" + (result != null ? result.toString() : "NULL"));
            // 服务器配置项存储到本地
            if (result != null) {
                // The result is saved before any listener is called.
                ConfigUtil.saveConfigFile(result);
            }
            notifyLoadFinished(result);
        }
    };

    public void addLoadListener(@NonNull LoadListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    public final void notifyLoadFinished(AppConfigResponse config) {
        if (!FP.empty(loadListeners)) {
            for (LoadListener listener : loadListeners) {
                listener.onLoadFinished(config);
            }
        }
    }

    public void clearLoadListener() {
        loadListeners.clear();
    }

    public void deleteLoadListener(@NonNull LoadListener listener) {
        loadListeners.remove(listener);
    }

    public void load() {
        // With no loader set, the error is only logged and no listener is called.
        if (loader != null) {
            loader.load();
        } else {
            LogUtil.e("LoadManager", "load:NULL");
        }
    }

    public void load(boolean loadFromServer) {
        // true installs a new RemoteLoader, which stays the loader for later load() calls; false
        // reuses the current loader.
        if(loadFromServer){
            BaseLoader loader = new RemoteLoader();
            setLoader(loader);
        }
        load();
    }

    public void setLoader(@NonNull BaseLoader loader) {
        this.loader = loader;
        // Without this link the loader's result callback stays null and its results are dropped.
        loader.setLoadResultListener(loadResultListener);
    }

}
