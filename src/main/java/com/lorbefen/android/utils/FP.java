/*
 * Null-tolerant checks for emptiness and size across strings, collections, maps, arrays and
 * SparseIntArray, plus a close helper used by the file and media code. Overloads are chosen by
 * compile-time type, so a String held in an Object variable reaches empty(Object) and is only
 * checked for null.
 */
package com.lorbefen.android.utils;

import android.util.SparseIntArray;

import java.io.Closeable;
import java.util.Collection;
import java.util.Map;

/**
 * 判空、长度、关闭流等常用小函数
 */
public class FP {

    public static boolean empty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean empty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean empty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean empty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean empty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean empty(SparseIntArray array) {
        return array == null || array.size() == 0;
    }

    /**
     * Only a null reference counts as empty here; no content is inspected.
     */
    public static boolean empty(Object object) {
        return object == null;
    }

    public static int length(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int length(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        // Each closeable is closed in its own try, so one failure is printed and the rest are
        // still closed. Null entries are skipped.
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
