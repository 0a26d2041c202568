/*
 * Stores and fetches image bytes in a DiskLruCache opened once by the constructor on the given
 * directory. Every public method hashes the caller's key through hashKeyForDisk, so the same raw
 * key must be used to save, read, check and remove. If opening fails, reads return null or false,
 * removes do nothing and saves return an empty string.
 */
package com.lorbefen.android.image.disklrucache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ImageDiskLruHelper {
    /**
     * Size limit in bytes: 20 * 1024 * 1024 = 20,971,520; beyond it DiskLruCache evicts the least
     * recently used entries.
     */
    private static final long CACHE_MAXSIZE = 20 * 1024 * 1024;
    private DiskLruCache mDiskLruCache;
    private String cachePath;

    public ImageDiskLruHelper(String path) {
        try {
            if (mDiskLruCache != null) {
                mDiskLruCache.close();
                mDiskLruCache = null;
            }
            cachePath = path;
            File directory = new File(cachePath);
            if (!FileUtils.isFileExist(directory)) {
                FileUtils.mkdir(directory);
            }
            // App version 1 and value count 1: each entry holds one stream at index 0, the index
            // every read and write below uses.
            mDiskLruCache = DiskLruCache.open(directory,1, 1,CACHE_MAXSIZE);
        } catch ( IOException e) {
            e.printStackTrace();
        }
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(0xFF & aByte);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Returns null when the cache is not open, when edit throws, or when DiskLruCache refuses
     * because another edit of this key is in progress.
     */
    private DiskLruCache.Editor editor(String key) {
        DiskLruCache.Editor editor = null;

        if (mDiskLruCache != null) {
            try {
                editor = mDiskLruCache.edit(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return editor;
    }

    /**
     * If MD5Util gives an empty result, the decimal hashCode is used, so keys with equal hash
     * codes then share one entry.
     */
    private String hashKeyForDisk(String key) {
        String cacheKey = MD5Util.toMD5(key);
        if (FP.empty(cacheKey)) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public byte[] getDisCacheBytes(String urlKey) throws IOException {
        if (mDiskLruCache != null) {
            DiskLruCache.Snapshot snapshot = mDiskLruCache.get(hashKeyForDisk(urlKey));
            if (snapshot != null) {
                // Reads the whole index-0 value into memory.
                return FileUtils.inputStream2Byte(snapshot.getInputStream(0));
            }
        }
        return null;
    }

    public boolean isDisCached(String urlKey) throws IOException {

        if (mDiskLruCache == null) {
            return false;
        }
        DiskLruCache.Snapshot snapshot = mDiskLruCache.get(hashKeyForDisk(urlKey));
        if (snapshot == null) {
            return false;
        }
        // Only presence matters here, so the snapshot's streams are released at once.
        snapshot.close();
        return true;
    }


    public void  removeCache(String urlKey){
        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.remove(hashKeyForDisk(urlKey));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String save2DisLru(String urlKey, byte[] bytes) {
        DiskLruCache.Editor editor = null;
        OutputStream os = null;
        try {
            editor = editor(hashKeyForDisk(urlKey));
            if (editor != null) {
                os = editor.newOutputStream(0);
                os.write(bytes);
                os.flush();
                // Commit publishes the entry; the abort below discards a half-written one so
                // readers never see it.
                editor.commit();
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }finally {
            FP.close(os);
        }
        // Mirrors DiskLruCache's file name for value index 0 (key plus ".0"), appended straight
        // onto cachePath with no separator added.
        return cachePath + hashKeyForDisk(urlKey) + ".0";
    }
}
