/*
 * Reads media metadata (duration, image and video dimensions), pages through MediaStore images and
 * videos, starts the camera for photos or video and reads phone contacts. Video metadata goes
 * through extractMetadata or getVideoFrameSize, which release their MediaMetadataRetriever in
 * finally and turn failures into 0. The gallery queries share buildSortOrder and apply offset and
 * limit while walking the cursor. Camera launches first pick a target file with createCaptureFile,
 * then hand it to the camera app as a FileProvider Uri in startCapture, returning the path to read
 * once the result arrives.
 */
package com.lorbefen.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lorbefen.android.business.base.model.webview.ContactsInfo;
import com.lorbefen.android.business.gallery.model.ImageModel;
import com.lorbefen.android.business.gallery.model.ImageViewModel;
import com.lorbefen.android.business.gallery.model.VideoModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 媒体文件工具: 时长/尺寸、相册查询、拍照录像、通讯录
 */
public class MediaUtils {
    private static final String TAG = "MediaUtils";
    /**
     * getUriForFile looks up the FileProvider registered under this authority. If none matches, it
     * throws and startCapture returns null.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.lorbefen.android.fileprovider";
    // order 参数: 1 为倒序 (新的在前), 其他为正序
    private static final int ORDER_DESC = 1;

    /**
     * 音视频时长, 单位毫秒, 获取失败返回 0
     */
    public static long getMediaDuration(String path) {
        String duration = extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Missing or unparsable duration text gives 0.
        return parseLong(duration);
    }

    public static int getImageWidth(String path) {
        BitmapFactory.Options options = decodeImageBounds(path);
        // With inJustDecodeBounds, only the header is read. An empty path gives 0, while a file
        // that cannot be decoded leaves outWidth at -1, which is returned as is.
        return options == null ? 0 : options.outWidth;
    }

    public static int getImageHeight(String path) {
        BitmapFactory.Options options = decodeImageBounds(path);
        return options == null ? 0 : options.outHeight;
    }

    /**
     * 视频画面宽度 (已按旋转角度换算为显示方向)
     */
    public static int getVideoFrameWidth(String path) {
        // Each call opens and releases its own retriever, so reading both width and height parses
        // the file twice.
        int[] size = getVideoFrameSize(path);
        return size[0];
    }

    /**
     * 视频画面高度 (已按旋转角度换算为显示方向)
     */
    public static int getVideoFrameHeight(String path) {
        int[] size = getVideoFrameSize(path);
        return size[1];
    }

    /**
     * url 或路径中的文件名 (不含参数)
     */
    public static String getNameFromUrl(String url) {
        if (FP.empty(url)) {
            return "";
        }
        String name = url;
        int queryIndex = name.indexOf('?');
        if (queryIndex >= 0) {
            name = name.substring(0, queryIndex);
        }
        int fragmentIndex = name.indexOf('#');
        if (fragmentIndex >= 0) {
            name = name.substring(0, fragmentIndex);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * 通知系统扫描图片, 使其出现在相册中
     */
    public static void broadcastImage(Context context, String path) {
        if (context == null || FP.empty(path)) {
            return;
        }
        // With null MIME types and a null callback, the scanner infers the type and notifies no
        // one when it finishes.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * 分页查询相册图片
     *
     * @param sortColumn 排序字段, 如 date_added
     * @param order      1 倒序, 其他正序
     */
    public static List<ImageViewModel> getImages(Context context, String sortColumn, int order, int offset, int limit) {
        List<ImageViewModel> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        // The column order fixes the indexes read below: 0 path, 1 width, 2 height, 3 date added,
        // 4 size.
        String[] projection = {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.SIZE
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, buildSortOrder(sortColumn, order));
            // offset counts cursor rows, including rows later skipped for an empty path. A
            // negative offset starts at 0, and an offset past the last row returns an empty list.
            if (cursor == null || !cursor.moveToPosition(Math.max(0, offset))) {
                return result;
            }
            do {
                String path = cursor.getString(0);
                if (FP.empty(path)) {
                    // In a do-while, continue jumps to the loop condition, so a skipped row still
                    // advances the cursor.
                    continue;
                }
                ImageModel model = new ImageModel();
                model.setPath(path);
                model.setWidth(String.valueOf(cursor.getInt(1)));
                model.setHeight(String.valueOf(cursor.getInt(2)));
                model.setDateAdd(String.valueOf(cursor.getLong(3)));
                model.setSize(String.valueOf(cursor.getLong(4)));
                ImageViewModel viewModel = new ImageViewModel();
                viewModel.setModel(model);
                result.add(viewModel);
            } while ((limit <= 0 || result.size() < limit) && cursor.moveToNext());
        } catch (Exception e) {
            LogUtil.e(TAG, "getImages failed", e);
        } finally {
            // Closed in finally, so the cursor is released on every path, including the early
            // returns.
            FP.close(cursor);
        }
        return result;
    }

    /**
     * 查询相册全部图片
     */
    public static List<ImageViewModel> getAllImages(Context context, String sortColumn, int order) {
        // Offset 0 with limit 0 walks every row.
        return getImages(context, sortColumn, order, 0, 0);
    }

    /**
     * 分页查询相册视频, 时长单位毫秒
     */
    public static List<VideoModel> getVideos(Context context, String sortColumn, int order, int offset, int limit) {
        List<VideoModel> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        // Indexes read below: 0 path, 1 date added, 2 duration in milliseconds.
        String[] projection = {
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, buildSortOrder(sortColumn, order));
            // Same paging rules as getImages: offset counts cursor rows, limit counts returned
            // items, and 0 means no limit.
            if (cursor == null || !cursor.moveToPosition(Math.max(0, offset))) {
                return result;
            }
            do {
                String path = cursor.getString(0);
                if (FP.empty(path)) {
                    continue;
                }
                VideoModel model = new VideoModel();
                model.setPath(path);
                model.setDateAdd(String.valueOf(cursor.getLong(1)));
                model.setDuration(String.valueOf(cursor.getLong(2)));
                result.add(model);
            } while ((limit <= 0 || result.size() < limit) && cursor.moveToNext());
        } catch (Exception e) {
            LogUtil.e(TAG, "getVideos failed", e);
        } finally {
            FP.close(cursor);
        }
        return result;
    }

    /**
     * 打开系统相机拍照
     *
     * @return 照片保存路径, 打开失败返回 null
     */
    public static String openCameraForImage(Activity activity, int requestCode) {
        // Only a File object is built here; nothing exists on disk until the camera app writes to
        // it.
        File file = createCaptureFile(activity, Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
        if (file == null) {
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The returned path is where the camera app was asked to save, so the caller keeps it and
        // reads the file after onActivityResult.
        return startCapture(activity, intent, file, requestCode);
    }

    /**
     * 打开系统相机录像
     *
     * @param sizeLimit     文件大小上限 (字节), 0 不限制
     * @param durationLimit 时长上限 (秒), 0 不限制
     * @return 视频保存路径, 打开失败返回 null
     */
    public static String openCameraForVideo(Activity activity, int requestCode, long sizeLimit, int durationLimit) {
        File file = createCaptureFile(activity, Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
        if (file == null) {
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 1 requests the high-quality setting of EXTRA_VIDEO_QUALITY.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Limits are added only when positive, so 0 leaves the camera app's own defaults.
        if (sizeLimit > 0) {
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);
        }
        if (durationLimit > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
        }
        return startCapture(activity, intent, file, requestCode);
    }

    /**
     * 读取通讯录 (调用前需已获得 READ_CONTACTS 权限)
     */
    public static List<ContactsInfo> readContacts(Activity activity) {
        List<ContactsInfo> result = new ArrayList<>();
        if (activity == null) {
            return result;
        }
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        Cursor cursor = null;
        try {
            ContentResolver resolver = activity.getContentResolver();
            // Each phone number is its own row, so a contact with two numbers yields two entries,
            // all sorted by display name.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Rows without a number are skipped. If the query throws, for example without
                // READ_CONTACTS, the failure is logged and the list gathered so far is returned.
                if (FP.empty(number)) {
                    continue;
                }
                ContactsInfo info = new ContactsInfo();
                info.userName = cursor.getString(0);
                // Spaces and hyphens are removed, so "12 34-56" becomes "123456"; other characters
                // such as '+' or parentheses stay.
                info.phoneNumber = number.replaceAll("[\\s-]", "");
                result.add(info);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "readContacts failed", e);
        } finally {
            FP.close(cursor);
        }
        return result;
    }

    private static String buildSortOrder(String sortColumn, int order) {
        if (FP.empty(sortColumn)) {
            return null;
        }
        // ("date_added", 1) gives "date_added DESC", and any other order gives ASC. An empty
        // column returns null, so the provider applies its default order.
        return sortColumn + (order == ORDER_DESC ? " DESC" : " ASC");
    }

    private static BitmapFactory.Options decodeImageBounds(String path) {
        if (FP.empty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // decodeFile returns no bitmap in this mode; the sizes are found only in options.
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private static int[] getVideoFrameSize(String path) {
        // Stays {0, 0} when the path is empty or the retriever fails.
        int[] size = new int[2];
        if (FP.empty(path)) {
            return size;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A 1920x1080 video stored with rotation 90 reports width 1080 and height 1920,
            // matching how it is displayed. Rotations 0 and 180 keep the stored sizes.
            boolean rotated = rotation == 90 || rotation == 270;
            size[0] = rotated ? height : width;
            size[1] = rotated ? width : height;
        } catch (Exception e) {
            LogUtil.e(TAG, "getVideoFrameSize failed:" + path, e);
        } finally {
            // Release runs in finally, so the retriever is freed even after setDataSource throws.
            releaseRetriever(retriever);
        }
        return size;
    }

    private static String extractMetadata(String path, int key) {
        if (FP.empty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(key);
        } catch (Exception e) {
            LogUtil.e(TAG, "extractMetadata failed:" + path, e);
            return null;
        } finally {
            releaseRetriever(retriever);
        }
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            // A failing release is only logged, so it cannot replace the method's result.
            retriever.release();
        } catch (Exception e) {
            LogUtil.e(TAG, "release retriever failed", e);
        }
    }

    /**
     * Same contract as the copy in FileManagerUtil: null, empty or non-numeric text becomes 0.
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

    /**
     * 拍摄文件: 能写公共目录时放在 DCIM/Camera (拍完可出现在相册), 否则放在应用专属目录
     */
    private static File createCaptureFile(Context context, String privateType, String prefix, String suffix) {
        if (context == null) {
            return null;
        }
        File dir = null;
        // Short-circuit evaluation keeps isExternalStorageLegacy, which exists only from Android
        // 10, from being called on older versions.
        boolean legacyStorage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy();
        if (legacyStorage && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Writing to a public directory by file path needs direct access to shared storage,
            // which only legacy storage mode gives.
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            if (!dir.exists() && !dir.mkdirs()) {
                dir = null;
            }
        }
        // Falls back to the app-specific external directory for privateType, then to internal
        // storage. Both are app-owned and need no storage permission.
        if (dir == null || !dir.canWrite()) {
            dir = context.getExternalFilesDir(privateType);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "createCaptureFile: mkdirs failed:" + dir);
            return null;
        }
        // The name has one-second resolution, so two captures in the same second get the same
        // path. Locale.US keeps the digits ASCII.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, prefix + timeStamp + suffix);
    }

    private static String startCapture(Activity activity, Intent intent, File file, int requestCode) {
        try {
            Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // These grants let the camera app write to a FileProvider Uri it could not otherwise
            // open.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
            // The path is returned only after the camera activity has started. Any failure,
            // including a file outside the provider's configured paths, returns null.
            return file.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "startCapture: no camera app", e);
        } catch (Exception e) {
            LogUtil.e(TAG, "startCapture failed", e);
        }
        return null;
    }
}
