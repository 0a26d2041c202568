/*
 * Lets a loader report a config result by source; null means nothing usable was loaded.
 */
package com.lorbefen.android.config.load;

import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.AppConfigResponse;

public interface ILoadResult {

    void onLoadFromLocal(@Nullable AppConfigResponse result);

    void onLoadFromServer(@Nullable AppConfigResponse result);

}
