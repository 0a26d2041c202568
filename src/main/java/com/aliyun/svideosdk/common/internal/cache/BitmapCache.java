/*
 * Maps caller keys to paths of image files on disk and decodes a file only when its key is looked
 * up. saveBitmap writes a bitmap as a JPEG file under the cache directory and returns its path,
 * but it does not record that path, so the caller must pass it to put before getBitmap can find
 * it. Every public method is synchronized on the instance, so lookups, inserts and clearing never
 * interleave. clear deletes each recorded file and then empties the map.
 */
package com.aliyun.svideosdk.common.internal.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.common.utils.BitmapUtil;
import com.aliyun.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class BitmapCache<K> {

    private Hashtable<K, String> entries;

    private String cacheDir;

    public BitmapCache(String cacheDir) {
        entries = new Hashtable<>();
        this.cacheDir = cacheDir;
    }

    /**
     * Returns null when the key has no entry, the stored path is empty, or the path is missing or
     * not a regular file; otherwise it returns whatever the decoder yields.
     */
    public synchronized Bitmap getBitmap(K key) {
        String cacheFile = entries.get(key);
        if (!TextUtils.isEmpty(cacheFile)) {
            File file = new File(cacheFile);
            if (file.exists() && file.isFile()) {
                Bitmap bmp = BitmapUtil.safeDecodeFile(cacheFile, null);
                return bmp;
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Builds the path from cacheDir, the separator, fileName and ".jpeg", so "/c" and "a" give
     * "/c/a.jpeg"; a null bitmap or a failed write returns null.
     */
    public synchronized String saveBitmap(String fileName, Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(cacheDir);
        sb.append(File.separator);
        sb.append(fileName);
        sb.append(".jpeg");
        try {
            BitmapUtil.generateFileFromBitmap(bmp, sb.toString(), "image/jpeg");
            return sb.toString();
        } catch (IOException e) {
            Log.e("AliYunLog", "Create cache file failed!");
            return null;
        }

    }

    public synchronized void clear() {
        if (entries != null) {

            Iterator iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String value = (String) entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    FileUtils.deleteFile(value);
                }
            }

            entries.clear();
        }
    }

    /**
     * The first path stored for a key wins: a later put for the same key, or a null value, is
     * ignored.
     */
    public synchronized void put(K key, String val) {
        if (val == null || entries.containsKey(key)) {
            return;
        }
        entries.put(key, val);
    }

    public synchronized boolean contains(K key) {
        return entries.containsKey(key);
    }
}
