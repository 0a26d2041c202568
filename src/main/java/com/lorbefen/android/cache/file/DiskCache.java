/*
 * Stores each cache entry in its own file under a root directory, named from hashes of the two
 * halves of the key. A file holds a magic int, the key itself, size, three timestamps, the data
 * length and then the data; put writes them and get reads them back in the same order. get and put
 * are synchronized on the instance, and neither checks initialized, so the directory must exist
 * through initialize before put can write a file.
 */
package com.lorbefen.android.cache.file;

import com.lorbefen.android.utils.FP;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘缓存，每个 key 对应 rootDirectory 下的一个文件（文件头保存 key 与元信息，之后是数据）
 */
public class DiskCache implements Cache {

    private static final int CACHE_MAGIC = 0x20220101;

    private final File rootDirectory;
    /**
     * Volatile so that isInitialized can read it without taking the lock.
     */
    private volatile boolean initialized = false;

    public DiskCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        // If the directory cannot be created, the flag stays false and a later call tries again.
        if (rootDirectory.exists() || rootDirectory.mkdirs()) {
            initialized = true;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public synchronized Entry get(String key) {
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Storing the full key guards against two keys hashing to the same file name. A
            // mismatch or a wrong magic returns null but leaves the file in place.
            if (in.readInt() != CACHE_MAGIC || !key.equals(in.readUTF())) {
                return null;
            }
            Entry entry = new Entry();
            entry.size = in.readInt();
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            entry.data = new byte[in.readInt()];
            // A file cut short fails here with EOFException, which is an IOException, so the file
            // is deleted below.
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FP.close(in);
        }
        // 缓存文件损坏，删除
        file.delete();
        return null;
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        if (entry == null || entry.data == null) {
            return;
        }
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(CACHE_MAGIC);
            out.writeUTF(key);
            out.writeInt(entry.size);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            out.writeInt(entry.data.length);
            out.write(entry.data);
            out.flush();
            // Returning here skips the delete, which therefore runs only after a write error.
            return;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FP.close(out);
        }
        // 写入失败，删除不完整的文件
        file.delete();
    }

    private File getFileForKey(String key) {
        // 与 Volley 相同：前后两半分别取 hashCode，降低冲突
        int firstHalfLength = key.length() / 2;
        String fileName = String.valueOf(key.substring(0, firstHalfLength).hashCode())
                + String.valueOf(key.substring(firstHalfLength).hashCode());
        return new File(rootDirectory, fileName);
    }
}
