/*
 * Implements the JSON contract with one Gson instance. The file overloads open a file stream and
 * pass it to the stream overloads, which wrap it in a UTF-8 reader or writer and close that
 * wrapper, and with it the file stream, when done.
 */
package com.aliyun.common.jasonparse;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class JSONSupportImpl extends JSONSupport {

    private final Gson mGson = new Gson();

    /**
     * A Type can carry generic arguments, such as a list's element type, which a Class object
     * cannot express.
     */
    @Override
    public <T> T readListValue(String json, Type type) {
        return mGson.fromJson(json, type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T readValue(File src, Class<? extends T> valueType) throws FileNotFoundException {
        // The stream is not closed here; the stream overload closes it when it closes the reader.
        FileInputStream fis = new FileInputStream(src);
        return readValue(fis, valueType);
    }

    @Override
    public <T> T readValue(InputStream src, Class<? extends T> valueType) {
        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(src, StandardCharsets.UTF_8));
            // Lenient mode lets the parser accept JSON that strict parsing rejects, such as
            // unquoted names.
            reader.setLenient(true);

            return mGson.fromJson(reader, valueType);
        } catch (Exception e) {
            throw e;
        } finally {
            // Closing the reader also closes the caller's stream; close errors are ignored, so
            // they cannot replace the parse result or its exception.
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
            }

        }
    }

    @Override
    public <T> T readValue(String json, Class<? extends T> clazz) {
        return mGson.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> String writeValue(T value) {
        return mGson.toJson(value);
    }

    @Override
    public <T> void writeValue(File out, T value) throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream(out);
        writeValue(fos, value);
    }

    @Override
    public <T> void writeValue(OutputStream out, T value) {
        JsonWriter writer = null;
        try {
            writer = new JsonWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));

            @SuppressWarnings("unchecked")
            Class<T> clazz = (Class<T>) value.getClass();
            mGson.toJson(value, clazz, writer);

        } catch (Exception e) {
            throw e;
        } finally {
            // Flush and close have separate try blocks, so close still runs after a failed flush.
            try {
                if (null != writer) {
                    writer.flush();
                }
            } catch (IOException e) {
            }
            try {
                if (null != writer) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
