/*
 * Static helpers that convert objects to JSON text and back through one shared Gson instance; each
 * method returns null without calling Gson if the public field gson has been set to null.
 */
package com.lorbefen.android.network.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * des: gson转化类
 */
public class GsonUtil {

    public static Gson gson = new Gson();

    public static String ObjectToString(Object object) {
        return gson != null ? gson.toJson(object) : null;
    }

    public static <T> T StringToObject(String jsonString, Class<T> clazz) {
        return gson != null ? gson.fromJson(jsonString, clazz) : null;
    }

    /**
     * Taking a Type instead of a Class lets callers parse generic targets, such as a list of a
     * given element type, that a Class alone cannot describe.
     */
    public static <T> T StringToType(String jsonString, Type type) {
        return gson != null ? gson.fromJson(jsonString, type) : null;
    }
}
