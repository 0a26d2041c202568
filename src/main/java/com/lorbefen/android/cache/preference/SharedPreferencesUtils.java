/*
 * Returns private SharedPreferences from the innermost base context rather than from the context
 * passed in.
 */
package com.lorbefen.android.cache.preference;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * SharedPreferences 获取入口
 * 注意：Application 重写了 getSharedPreferences 并转到这里，所以这里不能再调用 Application 的
 * getSharedPreferences，而是取到最底层的 base context（ContextImpl）来获取系统实现，否则会无限递归
 */
public class SharedPreferencesUtils {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return getBaseContext(context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Context getBaseContext(Context context) {
        Context base = context;
        // Unwraps one ContextWrapper per step. It stops at the first non-wrapper, or at a wrapper
        // whose base is null, and returns that context.
        while (base instanceof ContextWrapper && ((ContextWrapper) base).getBaseContext() != null) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        return base;
    }
}
