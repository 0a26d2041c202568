/*
 * Receiver notified with the parsed config map after each resolve.
 */
package com.lorbefen.android.config.resolve;

import java.util.Map;

public interface ResolveListener {
    void onResolveFinished(Map<String, Object> map);
}
