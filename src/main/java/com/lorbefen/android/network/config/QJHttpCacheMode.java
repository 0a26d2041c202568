/*
 * Cache strategies, each carrying an expiry time set through the chainable setExpireTime.
 */
package com.lorbefen.android.network.config;

public enum QJHttpCacheMode {
    NO_CACHE_ONLY_NETWORK,//纯网络,不缓存
    ONLY_CACHE_NO_NETWORK,//纯缓存,不走网络,缓存
    CACHE_FIRST_NETWORK_AFTER,//先缓存,再网络
    NETWORK_FIRST_CACHE_AFTER;//先网络,再缓存

    QJHttpCacheMode() {

    }

    /**
     * Enum constants are singletons, so this value is shared by every user of the constant; it
     * starts at 0.
     */
    public long expireTime = 0L;

    public QJHttpCacheMode setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

}
