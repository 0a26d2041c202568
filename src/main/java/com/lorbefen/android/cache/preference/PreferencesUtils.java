/*
 * Static helpers that read and write typed values in the single preferences file named
 * "sp_lorbefen", fetched anew through getSharedPreferences on every call. Each getter falls back
 * to its default when the read throws. Each setter opens an editor, stores one value and calls
 * apply, so the write reaches memory at once and disk later, with no failure reported. All
 * exceptions are printed and swallowed, never rethrown.
 */
package com.lorbefen.android.cache.preference;

import android.content.SharedPreferences;

import com.lorbefen.android.QJApp;

import java.util.Set;

public class PreferencesUtils {

    /**
     * A null defValue is unboxed for the platform call and throws, so the catch runs and null
     * comes back. A key stored under another type likewise throws ClassCastException and yields
     * defValue.
     */
    public static Boolean getBoolean(String key, Boolean defValue) {
        Boolean result = defValue;
        try {
            result = getSharedPreferences().getBoolean(key, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Absent or unreadable keys read as 0.0F.
     */
    public static float getFloat(String key) {
        return getFloat(key, 0.0F);
    }

    /**
     * Unlike the other getters, result starts at 0, so if the read throws the method returns 0
     * even when defValue is, say, 5.
     */
    public static int getInt(String key, int defValue) {
        int result = 0;
        try {
            result = getSharedPreferences().getInt(key, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getLong(String key) {
        return getLong(key, 0);
    }

    public static long getLong(String key, long defValue) {
        long result = defValue;
        try {
            result = getSharedPreferences().getLong(key, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every accessor goes through here, resolving the file with the application context from QJApp
     * each time.
     */
    public static SharedPreferences getSharedPreferences() {
        return SharedPreferencesUtils.getSharedPreferences(
                QJApp.getContext(),
                "sp_lorbefen");
    }

    public static String getString(String key, String defValue) {
        String result = defValue;
        try {
            result = getSharedPreferences().getString(key, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On failure defValue is returned as given, so a null default yields null.
     */
    public static Set<String> getStringSet(String key, Set<String> defValue) {
        Set<String> result = defValue;
        try {
            result = getSharedPreferences().getStringSet(key, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null value fails when it is unboxed for the editor; the catch handles it, so nothing is
     * stored.
     */
    public static void putBoolean(String key, Boolean value) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void putFloat(String key, float value) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putFloat(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void putInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void putLong(String key, long value) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void putStringSet(String key, Set<String> value) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putStringSet(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing a key that is not present changes nothing; apply still runs and the file keeps its
     * other entries.
     */
    public static void remove(String key) {
        try {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.remove(key);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same fallback as getLong: defValue is returned if the read throws.
     */
    public static float getFloat(String key, float defValue) {
        float result = defValue;
        try {
            result = getSharedPreferences().getFloat(key, defValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
