/*
 * Static entry points that forward image preload and load requests to the ImageLoadManager
 * singleton and turn each caller's ImageLoadCallBack into a manager LoadObserver. Every observer
 * built here reaches the callback only through a WeakReference, so a pending request does not keep
 * the callback, or anything it refers to, reachable. Once the callback has been collected, later
 * failure, ready and cancel events are dropped. The overloads differ in how the request is
 * described: a bare URL, a URL with a priority, or a caller-built Request.
 */
package com.lorbefen.android.image.util;

import com.lorbefen.android.image.manager.ImageLoadManager;

import java.lang.ref.WeakReference;

public class ImageLoadUtils {

    /**
     * Delegates straight to the manager singleton; this class tracks no requests of its own.
     */
    public static void cancelPreload() {
        ImageLoadManager.getInstance().cancelPreload();
    }

    /**
     * Builds a Request from the URL and priority with an observer that relays events to mCallback.
     * The weak reference is made here from a strong argument, so the caller must keep its own
     * strong reference to mCallback to receive events; an anonymous callback passed inline can be
     * collected before the result arrives.
     */
    public static void preloadWithPriority(String imageUrl, int priority, ImageLoadCallBack mCallback) {
        WeakReference<ImageLoadCallBack> callbackWR = new WeakReference<>(mCallback);
        ImageLoadManager.getInstance().load(ImageLoadManager.Request
                .builder()
                .url(imageUrl)
                .priority(priority)
                .observer(new ImageLoadManager.LoadObserver() {
                    @Override
                    public void onFailed(String imageUrl) {
                        if (callbackWR == null) {
                            return;
                        }
                        // get() returns null once the callback has been garbage-collected, and the
                        // event is then ignored instead of delivered.
                        ImageLoadCallBack callback = callbackWR.get();
                        if (callback != null) {
                            callback.onFailed(imageUrl);
                        }
                    }

                    @Override
                    public void onReady(String imageUrl, byte[] res) {
                        if (callbackWR == null) {
                            return;
                        }
                        ImageLoadCallBack callback = callbackWR.get();
                        if (callback != null) {
                            callback.onReady(imageUrl, res);
                        }
                    }

                    @Override
                    public void onCancel(String imageUrl) {
                        if (callbackWR == null) {
                            return;
                        }
                        ImageLoadCallBack callback = callbackWR.get();
                        if (callback != null) {
                            callback.onCancel(imageUrl);
                        }
                    }
                }).build());
    }

    /**
     * Fire-and-forget preload: no observer is passed, so the outcome is never reported back to the
     * caller.
     */
    public static void preload(String imageUrl) {
        ImageLoadManager.getInstance().preload(imageUrl);
    }

    /**
     * Same relay as preloadWithPriority, but the caller supplies the WeakReference and so controls
     * how long the callback stays reachable. A null reference is accepted and turns every event
     * into a no-op.
     */
    public static void preload(String imageUrl, WeakReference<ImageLoadCallBack> callbackWR) {
        ImageLoadManager.getInstance().preload(imageUrl, new ImageLoadManager.LoadObserver() {
            @Override
            public void onFailed(String imageUrl) {
                if (callbackWR == null) {
                    return;
                }
                ImageLoadCallBack callback = callbackWR.get();
                if (callback != null) {
                    callback.onFailed(imageUrl);
                }
            }

            @Override
            public void onReady(String imageUrl, byte[] res) {
                if (callbackWR == null) {
                    return;
                }
                ImageLoadCallBack callback = callbackWR.get();
                if (callback != null) {
                    callback.onReady(imageUrl, res);
                }
            }

            @Override
            public void onCancel(String imageUrl) {
                if (callbackWR == null) {
                    return;
                }
                ImageLoadCallBack callback = callbackWR.get();
                if (callback != null) {
                    callback.onCancel(imageUrl);
                }
            }
        });
    }

    /**
     * Replaces any observer already set on the request with the weak relay, then submits it. The
     * Request is changed in place, so reusing the same object later carries this observer with it.
     */
    public static void load(ImageLoadManager.Request request, WeakReference<ImageLoadCallBack> callbackWR) {
        request.setObserver(new ImageLoadManager.LoadObserver() {
            @Override
            public void onFailed(String imageUrl) {
                if (callbackWR == null) {
                    return;
                }
                ImageLoadCallBack callback = callbackWR.get();
                if (callback != null) {
                    callback.onFailed(imageUrl);
                }
            }

            @Override
            public void onReady(String imageUrl, byte[] res) {
                if (callbackWR == null) {
                    return;
                }
                ImageLoadCallBack callback = callbackWR.get();
                if (callback != null) {
                    callback.onReady(imageUrl, res);
                }
            }

            @Override
            public void onCancel(String imageUrl) {
                if (callbackWR == null) {
                    return;
                }
                ImageLoadCallBack callback = callbackWR.get();
                if (callback != null) {
                    callback.onCancel(imageUrl);
                }
            }
        });
        ImageLoadManager.getInstance().load(request);
    }

    /**
     * Caller-side listener; on success res carries the loaded image bytes.
     */
    public interface ImageLoadCallBack {
        void onFailed(String imageUrl);

        void onReady(String imageUrl, byte[] res);

        void onCancel(String imageUrl);
    }

}
