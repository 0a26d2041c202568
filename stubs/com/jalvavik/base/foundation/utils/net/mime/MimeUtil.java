// Stand-in for the maker's unpublished com.jalvavik base.foundation library (this class is missing from
// the tree): small working replacement. Decides from the file extension (query/fragment ignored) using
// android.webkit.MimeTypeMap, with a built-in list of common video extensions as fallback.
package com.jalvavik.base.foundation.utils.net.mime;

import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class MimeUtil {
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "mov", "mkv", "webm", "avi", "flv", "wmv", "ts", "mpg", "mpeg", "m3u8"));

    private MimeUtil() {
    }

    public static boolean isVideoPath(String path) {
        String extension = extensionOf(path);
        if (extension.isEmpty()) {
            return false;
        }
        if (VIDEO_EXTENSIONS.contains(extension)) {
            return true;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null && mime.startsWith("video/");
    }

    private static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        String clean = path;
        int cut = clean.indexOf('?');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        cut = clean.indexOf('#');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        int slash = clean.lastIndexOf('/');
        int dot = clean.lastIndexOf('.');
        if (dot < 0 || dot < slash || dot == clean.length() - 1) {
            return "";
        }
        return clean.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
