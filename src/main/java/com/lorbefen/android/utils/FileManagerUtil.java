/*
 * Launches system pickers and settings, turns picked Uris into readable local file paths, reports
 * free storage and saves web images to the gallery. Path resolution runs through getPath. A file
 * Uri is checked in place. A content Uri first tries the MediaStore _data path, and otherwise its
 * content is copied into a cache subfolder by copyToCache, with an optional byte limit checked
 * both before and during the copy. The async path lookup and saveWebImage do their work on a new
 * thread and post the callback or toast back through GlobalEnv's main-thread Handler.
 */
package com.lorbefen.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 系统相册/文件管理器选择文件, Uri 转本地路径, 存储空间, 保存网页图片
 */
public class FileManagerUtil {
    private static final String TAG = "FileManagerUtil";
    /**
     * Both operands are int and the product 1048576 fits easily; it is used to turn available
     * bytes into whole megabytes.
     */
    private static final long MB = 1024 * 1024;
    // 无法直接访问的 Uri 会被复制到该缓存子目录
    private static final String PICKED_CACHE_DIR = "picked";
    /**
     * Subfolder under the public Pictures directory where saved web images are written.
     */
    private static final String SAVE_IMAGE_DIR = "Lorbefen";

    /**
     * Receives the result of the asynchronous path lookup, on the main thread.
     */
    public interface OnPathCallback {
        /**
         * @param path 本地路径, 失败为 null
         */
        void onPath(String path);
    }

    public static void startGalleryForPicture(Activity activity, int requestCode) {
        startGalleryForPicture(activity, requestCode, null);
    }

    /**
     * 打开系统相册选择图片
     *
     * @param mimeTypes 限定的图片类型, 如 image/jpeg, 可为 null
     */
    public static void startGalleryForPicture(Activity activity, int requestCode, String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (!FP.empty(mimeTypes)) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(activity, intent, requestCode);
    }

    public static void startGalleryForVideo(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 打开系统文件管理器选择文件
     *
     * @param mimeType  主类型, 如 * / *
     * @param mimeTypes 限定的类型, 可为 null
     */
    public static void startFileManager(Activity activity, String mimeType, int requestCode, String[] mimeTypes) {
        startActivityForResult(activity, buildFileManagerIntent(mimeType, mimeTypes), requestCode);
    }

    /**
     * Launching from the fragment delivers the result to the fragment's onActivityResult. A
     * missing file manager app is only logged.
     */
    public static void startFileManager(Fragment fragment, String mimeType, int requestCode, String[] mimeTypes) {
        if (fragment == null) {
            return;
        }
        try {
            fragment.startActivityForResult(buildFileManagerIntent(mimeType, mimeTypes), requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "startFileManager: no activity", e);
        }
    }

    /**
     * Uri 转本地路径 (同步). 无法直接读取时复制到缓存目录, 大文件请用异步版本
     *
     * @return 本地路径, 失败返回 null
     */
    public static String getPathWithoutSizeLimit(Context context, Uri uri) {
        // A limit of 0 disables every size check in getPath, isReadableFile and copyToCache.
        return getPath(context, uri, 0);
    }

    /**
     * Uri 转本地路径, 在子线程处理, 结果回调在主线程
     */
    public static void getPathWithoutSizeLimit(Context context, Uri uri, OnPathCallback callback) {
        // Only the application context is captured, so the worker thread does not keep the calling
        // Activity alive. A null context makes getPath return null, and the callback still
        // receives null.
        final Context appContext = context == null ? null : context.getApplicationContext();
        new Thread(() -> {
            String path = getPath(appContext, uri, 0);
            if (callback != null) {
                // The callback is posted to the main thread even when the path is null, so callers
                // handle failure in the same place as success.
                GlobalEnv.getHandler().post(() -> callback.onPath(path));
            }
        }, "FileManagerUtil-getPath").start();
    }

    /**
     * Uri 转本地路径, 文件超过 maxLength (字节) 时返回 null
     */
    public static String getPathWithSizeLimit(Context context, Uri uri, long maxLength) {
        return getPath(context, uri, maxLength);
    }

    /**
     * Compares whole megabytes with sizeMB. Because the available size is rounded down, 1.9 MB
     * free with sizeMB 2 reports false.
     */
    public static boolean isThereEnoughAvailableSize(long sizeMB) {
        return getExternalStorageAvailableSize() >= sizeMB;
    }

    /**
     * 外部存储可用空间, 单位 MB
     */
    public static long getExternalStorageAvailableSize() {
        // When external storage is not mounted, the data partition is measured instead.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            StatFs statFs = new StatFs(dir.getPath());
            // Integer division drops the remainder: 5,767,168 bytes (5.5 MB) gives 5. A StatFs
            // failure reports 0, which makes isThereEnoughAvailableSize false for any positive
            // request.
            return statFs.getAvailableBytes() / MB;
        } catch (Exception e) {
            LogUtil.e(TAG, "getExternalStorageAvailableSize failed", e);
            return 0;
        }
    }

    /**
     * 打开系统存储设置页, 方便用户清理空间
     */
    public static void startStorageSettingPage(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // When no dedicated storage settings screen can be started, the general settings page
            // is tried next; only a second failure is logged.
            activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e2) {
                LogUtil.e(TAG, "startStorageSettingPage: no activity", e2);
            }
        }
    }

    /**
     * 下载网页图片 (http(s) 或 data:image/...;base64) 并保存到系统相册, 结果以 Toast 提示
     */
    public static void saveWebImage(String url, Activity activity) {
        if (activity == null) {
            return;
        }
        final Context appContext = activity.getApplicationContext();
        // An empty url fails at once, showing the failure toast on the calling thread without
        // starting a worker.
        if (FP.empty(url)) {
            showToast(appContext, false);
            return;
        }
        new Thread(() -> {
            boolean success = false;
            try {
                // A single-element array serves as an out parameter, so loadImageData can return
                // both the bytes and the MIME type it found.
                String[] mimeType = new String[1];
                byte[] data = loadImageData(url, mimeType);
                if (!FP.empty(data)) {
                    success = saveImageToGallery(appContext, data, mimeType[0]);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "saveWebImage failed:" + url, e);
            }
            // Copied into a final local because the lambda below cannot capture the reassigned
            // success variable.
            final boolean result = success;
            // The toast is shown from the main thread through the Handler because the worker
            // thread has no Looper. Any exception above ends as a failure toast.
            GlobalEnv.getHandler().post(() -> showToast(appContext, result));
        }, "FileManagerUtil-saveImage").start();
    }

    private static Intent buildFileManagerIntent(String mimeType, String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the choices to content that can be opened as a stream, which
        // copyToCache relies on when it reads the Uri.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(FP.empty(mimeType) ? "*/*" : mimeType);
        if (!FP.empty(mimeTypes)) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        return intent;
    }

    /**
     * Shared launcher for the Activity-based pickers. A null activity is ignored, and a device
     * without a matching app only logs instead of crashing.
     */
    private static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "startActivityForResult: no activity for " + intent, e);
        }
    }

    /**
     * @param maxLength 大于 0 时限制文件大小
     */
    private static String getPath(Context context, Uri uri, long maxLength) {
        // A null context or Uri gives null.
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            return isReadableFile(path, maxLength) ? path : null;
        }
        // Only file and content schemes are handled; http and any other scheme return null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        // 先取 MediaStore 的 _data 字段, 能直接读就不用复制
        String dataPath = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        // The _data path is used only when it is non-empty and can be read, otherwise the content
        // is copied. A readable _data file that exceeds the limit returns null here rather than
        // falling through to a copy.
        if (!FP.empty(dataPath) && new File(dataPath).canRead()) {
            return isReadableFile(dataPath, maxLength) ? dataPath : null;
        }
        if (maxLength > 0) {
            // The reported SIZE lets an oversized file be rejected without copying: with maxLength
            // 10 MB and SIZE 12 MB, null is returned at once. A missing or unparsable SIZE becomes
            // 0 and passes, leaving the limit to the copy loop.
            long size = parseLong(queryColumn(context, uri, OpenableColumns.SIZE));
            if (size > maxLength) {
                return null;
            }
        }
        return copyToCache(context, uri, maxLength);
    }

    private static boolean isReadableFile(String path, long maxLength) {
        if (FP.empty(path)) {
            return false;
        }
        File file = new File(path);
        // A maxLength of 0 or less accepts any length. Otherwise a file exactly maxLength bytes
        // long still passes.
        return file.isFile() && file.canRead() && (maxLength <= 0 || file.length() <= maxLength);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            // The projection holds only the requested column. The method returns null when there
            // is no row, the column is absent or the provider throws.
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // 部分 Provider 不支持该字段
            LogUtil.w(TAG, "queryColumn " + column + " failed:" + e.getMessage());
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early return inside the try.
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri, long maxLength) {
        // The external cache is preferred; when it is unavailable, the internal cache directory is
        // used.
        File cacheRoot = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(cacheRoot, PICKED_CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "copyToCache: mkdirs failed:" + dir);
            return null;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (FP.empty(name)) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            // Without a display name, the file is named from the current time plus the extension
            // mapped from the content type, so image/png gives "file_<millis>.png". An unknown
            // type leaves the extension off.
            name = "file_" + System.currentTimeMillis() + (FP.empty(extension) ? "" : "." + extension);
        }
        // Path separators in the display name are replaced so the copy stays directly inside the
        // picked folder: "a/b.jpg" becomes "a_b.jpg". A later copy with the same name overwrites
        // the earlier one.
        File target = new File(dir, name.replace(File.separatorChar, '_'));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                total += read;
                // The running total is checked before each write, so the cache file never grows
                // beyond maxLength. With a 100 KB limit, the first 64 KB read passes; the second
                // brings the total to 128 KB, so the partial file is deleted and null is returned.
                if (maxLength > 0 && total > maxLength) {
                    FP.close(out);
                    // Cleared after closing so the finally block skips this stream.
                    out = null;
                    target.delete();
                    return null;
                }
                out.write(buffer, 0, read);
            }
            out.flush();
            return target.getAbsolutePath();
        } catch (Exception e) {
            // Any read or write failure also removes the partial file, so no truncated copy stays
            // in the cache.
            LogUtil.e(TAG, "copyToCache failed:" + uri, e);
            FP.close(out);
            out = null;
            target.delete();
            return null;
        } finally {
            FP.close(in, out);
        }
    }

    /**
     * @param mimeType 输出参数, 图片的 mime 类型
     */
    private static byte[] loadImageData(String url, String[] mimeType) throws Exception {
        // Data URLs are decoded locally. For "data:image/png;base64,<payload>", the header is
        // "image/png;base64", the MIME type becomes "image/png" and the text after the first comma
        // is Base64-decoded. A data URL without a comma yields null.
        if (url.startsWith("data:")) {
            int commaIndex = url.indexOf(',');
            if (commaIndex < 0) {
                return null;
            }
            String header = url.substring("data:".length(), commaIndex);
            int semicolonIndex = header.indexOf(';');
            mimeType[0] = semicolonIndex >= 0 ? header.substring(0, semicolonIndex) : header;
            return Base64.decode(url.substring(commaIndex + 1), Base64.DEFAULT);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        InputStream in = null;
        try {
            // Any non-200 response returns null, which the caller turns into a failure toast. The
            // connection is still disconnected in finally.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Content-Type may carry parameters such as a charset; saveImageToGallery strips them.
            mimeType[0] = connection.getContentType();
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The whole response body is buffered in memory before it is saved.
            return out.toByteArray();
        } finally {
            FP.close(in);
            connection.disconnect();
        }
    }

    private static boolean saveImageToGallery(Context context, byte[] data, String mimeType) throws Exception {
        // A missing or non-image type is saved as JPEG. Otherwise parameters are dropped:
        // "image/png; charset=binary" becomes "image/png", extension "png" and file
        // "IMG_<millis>.png".
        String type = (FP.empty(mimeType) || !mimeType.startsWith("image/")) ? "image/jpeg" : mimeType.split(";")[0].trim();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        String fileName = "IMG_" + System.currentTimeMillis() + "." + (FP.empty(extension) ? "jpg" : extension);
        // From Android 10, the image is inserted through MediaStore under Pictures/Lorbefen
        // without direct file access. Older versions write the file directly and then ask the
        // media scanner to index it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + SAVE_IMAGE_DIR);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            OutputStream out = null;
            try {
                out = resolver.openOutputStream(uri);
                if (out == null) {
                    // The inserted row is deleted when the stream cannot be opened or writing
                    // fails, so no empty entry stays in the gallery.
                    resolver.delete(uri, null, null);
                    return false;
                }
                out.write(data);
                return true;
            } catch (Exception e) {
                resolver.delete(uri, null, null);
                // Rethrown after cleanup so saveWebImage logs it and shows the failure toast.
                throw e;
            } finally {
                FP.close(out);
            }
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVE_IMAGE_DIR);
        // A failure to create the directory reports false without throwing.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } finally {
            FP.close(out);
        }
        // Without the scan request, the new file would not appear in the gallery until the system
        // indexes it on its own.
        MediaUtils.broadcastImage(context, file.getAbsolutePath());
        return true;
    }

    private static void showToast(Context context, boolean success) {
        Toast.makeText(context, success ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Missing or non-numeric text becomes 0, which getPath treats as an unknown size.
     */
    private static long parseLong(String value) {
        if (FP.empty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
