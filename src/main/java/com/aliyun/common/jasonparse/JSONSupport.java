/*
 * Declares the JSON conversion contract: reading objects from a file, stream or string, writing
 * them to a string, file or stream, and reading generic types such as lists through a reflective
 * Type instead of a Class.
 */
package com.aliyun.common.jasonparse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

/**
 * JSON 的解析支持
 */


public abstract class JSONSupport {

    public abstract <T> T readValue(File src, Class<? extends T> valueType) throws FileNotFoundException;

    public abstract <T> String writeValue(T value);

    public abstract <T> void writeValue(File out, T value) throws FileNotFoundException;

    public abstract <T> T readValue(InputStream src, Class<? extends T> valueType);

    public abstract <T> void writeValue(OutputStream out, T value);

    public abstract <T> T readValue(String json, Class<? extends T> clazz);

    public abstract <T> T readListValue(String json, Type type );
}
