/*
 * Owns the resolver chain and fans resolved config maps out to registered listeners. resolve runs
 * the NormalResolver head, whose IResolveResult lambda calls notifyListeners, which passes the
 * same map to every listener in registration order. The listener list is an unsynchronized
 * ArrayList shared by add, delete, clear and notify.
 */
package com.lorbefen.android.config.resolve;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.model.response.AppConfigResponse;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResolveManager {
    public final List<ResolveListener> listeners = new ArrayList<>();

    public final BaseResolver chainHead;
    public final NormalResolver normalResolver;

    public ResolveManager() {
        final IResolveResult result = map -> notifyListeners(map);

        normalResolver = new NormalResolver();
        normalResolver.setResolveResult(result);

        // 解析器链头
        chainHead = normalResolver;
    }

    public void addResolveListener(@NonNull ResolveListener listener) {
        // The contains check, based on equals, keeps each listener registered only once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void addResolver(@NonNull AbstractResolver resolver) {
        // Sets the head's single successor, so each call replaces the resolver added before.
        chainHead.setNext(resolver);
    }

    public final void notifyListeners(Map<String, Object> map) {
        if (!FP.empty(listeners)) {
            //noinspection ForLoopReplaceableByForEach
            for (Iterator<ResolveListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                ResolveListener listener = iterator.next();
                listener.onResolveFinished(map);
            }
        }
    }

    public void clearResolveListener() {
        listeners.clear();
    }

    public void deleteResolveListener(@NonNull ResolveListener listener) {
        listeners.remove(listener);
    }

    public void resolve(@NonNull AppConfigResponse config) {
        normalResolver.execute(config);
    }
}
