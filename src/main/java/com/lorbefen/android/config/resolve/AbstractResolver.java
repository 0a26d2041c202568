/*
 * Chain link for processing an app config response: each resolver decides through canResolve
 * whether it handles the config, and otherwise passes it on to next.
 */
package com.lorbefen.android.config.resolve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.AppConfigResponse;

/**
 * 抽象解析器
 */
public abstract class AbstractResolver {
    @Nullable
    public AbstractResolver next;

    public abstract boolean canResolve(AppConfigResponse config);

    public void execute(@NonNull AppConfigResponse config) {
        // Forwarding happens only when canResolve returns false and a successor exists; otherwise
        // the chain stops here.
        if (!canResolve(config) && next != null)
            next.execute(config);
    }

    public void setNext(@Nullable AbstractResolver next) {
        this.next = next;
    }
}
