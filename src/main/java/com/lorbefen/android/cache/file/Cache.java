/*
 * Key-value cache contract whose entries carry raw bytes plus timestamps.
 */
package com.lorbefen.android.cache.file;

/**
 * 以 key 存取数据的缓存接口
 */
public interface Cache {

    void initialize();

    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * 缓存数据及其元信息
     */
    class Entry {
        // 缓存的数据
        public byte[] data;
        // 数据大小
        public int size;
        // 写入缓存的时间
        public long serverDate;
        // 过期时间点
        public long ttl;
        // 需要刷新的时间点
        public long softTtl;

        /**
         * @param expireTime 有效时长（毫秒），从写入缓存时开始计算
         */
        public boolean isExpired(long expireTime) {
            // Example: with serverDate 1000 and expireTime 500, the entry is expired only once the
            // clock passes 1500; at exactly 1500 it is still valid.
            return serverDate + expireTime < System.currentTimeMillis();
        }
    }
}
