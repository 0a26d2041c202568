/*
 * Builds and creates the app's storage directory paths under a "Lorbefen" base directory. The base
 * directory sits beside the external cache dir when external storage is mounted, and otherwise in
 * the internal files dir. The static basePath is filled lazily through ensureBasePath, and each
 * getter appends its own subdirectory name and calls FileUtils.mkdir before returning. Interview
 * getters nest as Interview/<account user id>/<id>/<kind>/. Every returned directory path ends
 * with File.separator, so callers can append names directly.
 */
package com.lorbefen.android.utils;

import android.os.Environment;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.cache.file.FileUtils;

import java.io.File;

public class PathUtil {


    /**
     * Stays null until createBasePath runs, so readers must go through ensureBasePath or a getter
     * rather than this field.
     */
    public static String basePath;
    public static String interviewPath;
    public static volatile String imageCachePath = "";
    public static volatile String videoCachePath = "";


    public static void ensureBasePath() {
        if (FP.empty(basePath)) {
            createBasePath();
        }
    }

    public static String getStorageRootPath() {
        String rootPath;
        try {
            // Only MEDIA_MOUNTED counts as usable; any other state, or any exception from these
            // calls, falls back to the internal files dir.
            boolean sdCardExits = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExits) {
                File cache = QJApp.getContext().getExternalCacheDir();
                if (cache != null) {
                    // Uses the parent of the external cache dir, so the base directory shares the
                    // app-specific external folder with "cache".
                    rootPath = cache.getParentFile().getAbsolutePath();
                } else {
                    rootPath = QJApp.getContext().getFilesDir().getAbsolutePath();
                }
            } else {
                rootPath = QJApp.getContext().getFilesDir().getAbsolutePath();
            }
        } catch (Exception e) {
            rootPath = QJApp.getContext().getFilesDir().getAbsolutePath();
        }
        return rootPath;
    }

    public static void createBasePath() {
        String rootPath = getStorageRootPath();
        // For a root of "/r", basePath becomes "/r/Lorbefen/".
        basePath = rootPath + File.separator + "Lorbefen" + File.separator;
        FileUtils.mkdir(basePath);
    }

    public static String getAdvanceDownloadPath() {
        // 下载元数据文件(AdvanceDownloadTool 整体删除重写), 不能是存储根目录本身
        ensureBasePath();
        return basePath + "advanceDownload.data";
    }

    /**
     * 录制的根目录
     *
     * @return 目标路径
     */
    public static String getInterviewRootPath() {
        if (FP.empty(interviewPath)) {
            ensureBasePath();
            // Cached once built, but mkdir still runs on every call, so a deleted folder is
            // recreated on the next access.
            interviewPath = basePath + "Interview" + File.separator;
        }
        FileUtils.mkdir(interviewPath);
        return interviewPath;
    }

    /**
     * 存储缓存数据的根目录
     *
     * @return 目标路径
     */
    public static String getDataCachePath() {
        ensureBasePath();
        // Unlike the image and video paths, this is rebuilt on every call and never cached in a
        // field.
        String path = basePath + "DataCache" + File.separator;
        FileUtils.mkdir(path);
        return path;
    }

    /**
     * 本地图片缓存目录
     *
     * @return 目标路径
     */
    public static String getImageCachePath() {
        // imageCachePath starts as "" rather than null, so FP.empty here triggers the first build
        // and later calls reuse the stored value.
        if (FP.empty(imageCachePath)) {
            ensureBasePath();
            imageCachePath = basePath + "ImageCache" + File.separator;
        }
        FileUtils.mkdir(imageCachePath);
        return imageCachePath;
    }

    /**
     * 本地视频缓存目录
     *
     * @return 目标路径
     */
    public static String getVideoCachePath() {
        if (FP.empty(videoCachePath)) {
            ensureBasePath();
            // Same lazy pattern as the image cache, stored in its own volatile field.
            videoCachePath = basePath + "VideoCache" + File.separator;
        }
        FileUtils.mkdir(videoCachePath);
        return videoCachePath;
    }

    public static String getApkCachePath() {
        ensureBasePath();
        String path = basePath + "ApkCache" + File.separator;
        FileUtils.mkdir(path);
        return path;
    }

    public static String getInterviewPathById(String id) {
        String root = getInterviewRootPath();
        // For user "u" and id "42", this gives basePath + "Interview/u/42/", which keeps each
        // account's interviews apart.
        String path = root + Account.getAccountUserId() + File.separator + id + File.separator;
        FileUtils.mkdir(path);
        return path;
    }

    /**
     * 面试真实录屏地址目录
     *
     * @param id 面试id
     * @return 目标路径
     */
    public static String getInterviewRecordPath(String id) {
        // Each per-interview getter calls getInterviewPathById first, so the parent directories
        // exist before the leaf is created.
        String path = getInterviewPathById(id);
        path += "record" + File.separator;
        FileUtils.mkdir(path);
        return path;
    }

    /**
     * 面试切片地址目录
     *
     * @param id 面试id
     * @return 目标路径
     */
    public static String getInterviewVideoPath(String id) {
        String path = getInterviewPathById(id);
        path += "video" + File.separator;
        FileUtils.mkdir(path);
        return path;
    }

    /**
     * Composition file path
     * */
    public static String getInterviewComposePath(String id) {
        String path = getInterviewPathById(id);
        path += "compose" + File.separator;
        FileUtils.mkdir(path);
        return path;
    }

    /**
     * 跟面试相关的数据目录, 不包括音频视频数据
     */
    public static String getInterviewDataPath(String id) {
        String path = getInterviewPathById(id);
        path += "data" + File.separator;
        FileUtils.mkdir(path);
        return path;
    }

    /**
     * Audio cache directory
     * */
    public static String getInterviewAudioPath(String id) {
        String path = getInterviewPathById(id);
        path += "audio" + File.separator;
        FileUtils.mkdir(path);
        return path;
    }

    public static String getInterviewImagePath(String id) {
        String path = getInterviewPathById(id);
        path += "image" + File.separator;
        FileUtils.mkdir(path);
        return path;
    }

    /**
     * Directory for screen recordings, kept separate from the "record" directory.
     */
    public static String getInterviewScreenRecordPath(String id) {
        String path = getInterviewPathById(id);
        path += "screenRecord" + File.separator;
        FileUtils.mkdir(path);
        return path;
    }
}
