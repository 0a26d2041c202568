/*
 * Lazily created process-wide singleton holding one shared map, so one component can store a value
 * under a string key and another can read it later. Every setter writes into the same map, so a
 * key holds whatever type was set last. Getters check the stored object's type and return a
 * default or null when the key is missing or the type differs.
 */
package com.lorbefen.android.utils;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataHolder {
    public final Map<String, Object> values = new HashMap<>();
    public static volatile DataHolder instance;

    /**
     * Double-checked locking with the volatile field ensures only one instance is created even
     * under concurrent first calls; the lock guards creation only, not map access.
     */
    public static DataHolder getInstance() {
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    instance = new DataHolder();
                }
            }
        }
        return instance;
    }

    public void clearData() {
        values.clear();
    }

    public void setInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // A key stored via setString and read here fails the instanceof check and yields
        // defaultValue.
        if (value instanceof Integer) {
            return (int) value;
        }
        return defaultValue;
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        return defaultValue;
    }

    public <T> void setArrayList(String key, ArrayList<T> value) {
        values.put(key, value);
    }

    public ArrayList<String> getStringArray(String key) {
        Object value = values.get(key);
        // Only the ArrayList type is checked; because of erasure, wrong element types surface as
        // ClassCastException only where an element is used.
        if (value instanceof ArrayList) {
            return (ArrayList<String>) value;
        }
        return null;
    }

    public <T extends Parcelable> ArrayList<T> getParcelableArray(String key) {
        Object value = values.get(key);
        // Same unchecked cast as getStringArray, so any ArrayList is returned whatever its
        // elements.
        if (value instanceof ArrayList) {
            return (ArrayList<T>) value;
        }
        return null;
    }
}
