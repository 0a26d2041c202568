/*
 * Wraps an Android Uri as a lorbefen-scheme link whose integer "type" query parameter picks a
 * branch. parse is the only place that sets type, and it returns null for any other input. The
 * getters read the host, the last path segment and query parameters, and convert values to a
 * default instead of throwing.
 */
package com.lorbefen.android.schema;

import android.net.Uri;

import com.lorbefen.android.network.utils.GsonUtil;

public class QJSchema {

    public final Uri uri;
    //对应的分支
    public int type;

    public QJSchema(Uri uri) {
        this.uri = uri;
    }

    public static QJSchema parse(String schemaStr) {
        Uri uri = Uri.parse(schemaStr);
        try {
            String typeStr = uri.getQueryParameter("type");
            // A missing or non-numeric type throws here, so such links return null even when their
            // scheme is lorbefen.
            int type = Integer.parseInt(typeStr);
            // A scheme-less string gives a null scheme, and the exception that follows is caught,
            // so null is returned.
            if (uri.getScheme().equals("lorbefen")) {
                QJSchema schema = new QJSchema(uri);
                schema.type = type;
                return schema;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return uri.getBooleanQueryParameter(key, defValue);
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    /**
     * A missing key or unparsable text returns defValue. The other numeric getters work the same
     * way.
     */
    public double getDouble(String key, double defValue) {
        try {
            String str = getString(key);
            return Double.parseDouble(str);
        } catch (Exception e) {

        }
        return defValue;
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, float defValue) {
        try {
            String str = getString(key);
            return Float.parseFloat(str);
        } catch (Exception e) {

        }
        return defValue;
    }

    public String getForm() {
        return uri.getHost();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        try {
            String str = getString(key);
            return Integer.parseInt(str);
        } catch (Exception e) {

        }
        return defValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        try {
            String str = getString(key);
            return Long.parseLong(str);
        } catch (Exception e) {

        }
        return defValue;
    }

    /**
     * Returns null if the conversion throws.
     */
    public Object getObject(String key, Class<?> type) {
        try {
            String str = getString(key);
            Object obj = GsonUtil.StringToObject(str, type);
            return obj;
        } catch (Exception e) {
        }
        return null;
    }

    public String getString(String key) {
        return uri.getQueryParameter(key);
    }

    public String getTo() {
        return uri.getLastPathSegment();
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }
}
