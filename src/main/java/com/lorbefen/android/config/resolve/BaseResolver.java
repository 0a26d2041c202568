/*
 * Resolver that stores part of the config and holds an optional result callback for its
 * subclasses.
 */
package com.lorbefen.android.config.resolve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.AppConfigResponse;
import com.lorbefen.android.config.util.ConfigUtil;

public class BaseResolver extends AbstractResolver {
    @Nullable
    public IResolveResult resolveResult;

    @Override
    public boolean canResolve(AppConfigResponse config) {
        // Always stores the CV limit, then returns false, so a plain BaseResolver forwards the
        // config down the chain.
        ConfigUtil.saveConfigContent(config);

        return false;
    }

    public void setResolveResult(@NonNull IResolveResult result) {
        resolveResult = result;
    }
}
