/*
 * Fetches config from the server with a GET request and parses the response as an
 * AppConfigResponse. Success and failure both end in onLoadFromServer, with null for a failure, so
 * LoadManager handles a single path.
 */
package com.lorbefen.android.config.load;

import com.lorbefen.android.business.base.model.response.AppConfigResponse;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.LogUtil;

public class RemoteLoader extends BaseLoader {

    @Override
    public void load() {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/system/getConfig")
                .entityType(AppConfigResponse.class)
                .success((ISuccess<AppConfigResponse>) this::onRemoteConfigLoaded)
                .failure(this::onRemoteLoadFailed)
                .build()
                .request();
    }

    private void onRemoteConfigLoaded(AppConfigResponse response) {
        // The success response is assumed to be non-null, because toString is called on it.
        LogUtil.d("RemoteLoader", "load-remoteBean:" + response.toString());
        if (loadResult != null) {
            loadResult.onLoadFromServer(response);
        }
    }

    private void onRemoteLoadFailed(QJHttpException e) {
        LogUtil.e("RemoteLoader", "load-exception:" + e.getMessage());
        // A failure is reported as null, so listeners are still notified once for each load.
        if (loadResult != null) {
            loadResult.onLoadFromServer(null);
        }
    }
}
