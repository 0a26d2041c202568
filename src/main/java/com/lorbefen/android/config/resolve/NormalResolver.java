/*
 * Resolver that saves the CV limit through its parent, then reports the parsed config map through
 * its callback.
 */
package com.lorbefen.android.config.resolve;

import com.lorbefen.android.business.base.model.response.AppConfigResponse;
import com.lorbefen.android.config.util.ConfigUtil;

/**
 * 正常解析器
 */
public class NormalResolver extends BaseResolver {
    @Override
    public boolean canResolve(AppConfigResponse config) {
        super.canResolve(config);

        if (resolveResult != null)
            resolveResult.onResolveFinished(ConfigUtil.resolveConfigContent(config));

        // Returning true ends the chain, so a successor set by addResolver is not run.
        return true;
    }
}
