// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// A small multipart/form-data reader (the body okhttp's MultipartBody writes).
package com.lorbefen.stub.server;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private final Map<String, byte[]> parts = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();

    static Multipart parse(String contentType, byte[] body) throws Api.Failure {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.startsWith("multipart/") || !b.find()) {
            throw new Api.Failure(Api.BAD_REQUEST, "需要 multipart/form-data");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Multipart m = new Multipart();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2; // CRLF (or "--" at the end)
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headerEnd + 4, next - 2 - (headerEnd + 4)); // drop the CRLF before the delimiter
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                m.parts.put(name.group(1), content.toByteArray());
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (file.find()) m.fileNames.put(name.group(1), URLDecoder.decode(file.group(1), StandardCharsets.UTF_8));
            }
            start = next;
        }
        return m;
    }

    byte[] file(String name) {
        return fileNames.containsKey(name) ? parts.get(name) : null;
    }

    String fileName(String name) {
        return fileNames.get(name);
    }

    String field(String name) {
        byte[] v = parts.get(name);
        return v == null || fileNames.containsKey(name) ? null : new String(v, StandardCharsets.UTF_8);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
