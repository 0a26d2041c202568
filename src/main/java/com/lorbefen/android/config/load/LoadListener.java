/*
 * Receives each config that LoadManager loads, or null when loading produced nothing.
 */
package com.lorbefen.android.config.load;

import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.AppConfigResponse;

public interface LoadListener {

    void onLoadFinished(@Nullable AppConfigResponse config);

}
