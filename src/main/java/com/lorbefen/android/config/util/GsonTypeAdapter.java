/*
 * Gson adapter that reads JSON into plain Java values by walking tokens recursively. Objects
 * become LinkedHashMaps in document order, arrays become ArrayLists, and numbers become the
 * narrowest of Integer, Long or Double that holds them. read returns null when the top-level value
 * is not an object. write hands the map to a default Gson instance.
 */
package com.lorbefen.android.config.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析 Map<String, Object>，整数保持为 Integer/Long（Gson 默认会把所有数字解析成 Double）
 */
public class GsonTypeAdapter extends TypeAdapter<Map<String, Object>> {

    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> read(JsonReader in) throws IOException {
        Object value = readValue(in);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private Object readValue(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(readValue(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    // A repeated name keeps the value read last.
                    map.put(in.nextName(), readValue(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // nextString returns the number's literal text, so readNumber sees the exact
                // digits.
                return readNumber(in.nextString());
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                throw new IllegalStateException("Unexpected token: " + token);
        }
    }

    private Number readNumber(String text) {
        try {
            // Examples: "42" gives Integer 42, "3000000000" is outside the int range and gives a
            // Long, and "1.5" or "1e3" fail long parsing and become Double 1.5 and 1000.0.
            long value = Long.parseLong(text);
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return (int) value;
            }
            return value;
        } catch (NumberFormatException e) {
            return Double.parseDouble(text);
        }
    }

    @Override
    public void write(JsonWriter out, Map<String, Object> value) throws IOException {
        GSON.toJson(value, Map.class, out);
    }
}
