/*
 * Callback a resolver uses to hand back the parsed config map.
 */
package com.lorbefen.android.config.resolve;

import androidx.annotation.Nullable;

import java.util.Map;

public interface IResolveResult {
    // 监听解析结果
    void onResolveFinished(@Nullable Map<String, Object> map);
}
