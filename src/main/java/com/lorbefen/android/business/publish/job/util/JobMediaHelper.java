/*
 * Turns gallery picks into JobMedia lists typed image or video with mediaId 0, picks out the urls
 * still to upload, and after upload fills in server ids from a url-keyed map. The ids go either
 * onto the JobMedia items inside a JobMediaWrap or onto new UploadMedia entries in an
 * UploadMediaWrap. A mediaId of zero or below marks an item not yet uploaded, and that mark links
 * the steps.
 */
package com.lorbefen.android.business.publish.job.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.webview.JobMedia;
import com.lorbefen.android.business.base.model.webview.UploadMedia;
import com.lorbefen.android.business.gallery.model.ImageModel;
import com.lorbefen.android.business.publish.job.bean.JobMediaWrap;
import com.lorbefen.android.business.publish.job.bean.UploadMediaWrap;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JobMediaHelper {

    /**
     * 构建工作 JobMedia 照片数组
     * @param images List<ImageModel>
     * @return List<JobMedia>
     */
    @NonNull
    public static List<JobMedia> createDataByImageGallery(@NonNull List<ImageModel> images) {
        List<JobMedia> jobMedias = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            JobMedia jobMedia = new JobMedia();
            jobMedia.type = "image";
            jobMedia.title = "";
            jobMedia.url = images.get(i).getPath();
            // A mediaId of 0 marks the item as local, so listMediaUploadPath will include its url.
            jobMedia.mediaId = 0L;
            jobMedias.add(jobMedia);
        }
        return jobMedias;
    }

    /**
     * 构建工作 JobMedia 视频数组
     * @param path video path
     * @param duration video duration
     * @return List<JobMedia>
     */
    @NonNull
    public static List<JobMedia> createDataByVideoGallery(@NonNull String path, long duration) {
        List<JobMedia> jobMedias = new ArrayList<>();
        JobMedia jobMedia = new JobMedia();
        jobMedia.type = "video";
        jobMedia.title = "";
        jobMedia.url = path;
        jobMedia.mediaId = 0L;
        // Only the video builder sets duration; image items keep JobMedia's default.
        jobMedia.duration = duration;
        jobMedias.add(jobMedia);
        return jobMedias;
    }

    /**
     * 图片上传完成后构建 JobMediaWrap
     * @param tag tag
     * @param jobMedias 要上传的本地 JobMedia
     * @param mediaMap mediaId Map
     * @return JobMediaWrap
     */
    @NonNull
    public static JobMediaWrap createJobMediaWrap(String tag, @NonNull List<JobMedia> jobMedias, @Nullable Map<String, String> mediaMap) {
        JobMediaWrap jobMediaWrap = new JobMediaWrap(tag);
        // The caller's list is stored as is, so the mediaId writes below change the same JobMedia
        // objects the caller holds.
        jobMediaWrap.jobMedias = jobMedias;
        for (int i = 0; i < jobMediaWrap.jobMedias.size(); i++) {
            // Only items without a positive id are filled, and only when the map holds their url;
            // e.g. url "a.jpg" mapped to "123" gets mediaId 123. Long.parseLong throws
            // NumberFormatException if a map value is not a decimal number.
            if (jobMediaWrap.jobMedias.get(i).mediaId <= 0 && !FP.empty(mediaMap) && FP.length(mediaMap) > 0 && mediaMap.get(jobMedias.get(i).url) != null) {
                jobMediaWrap.jobMedias.get(i).mediaId = Long.parseLong(Objects.requireNonNull(mediaMap.get(jobMediaWrap.jobMedias.get(i).url)));
            }
        }
        return jobMediaWrap;
    }

    /**
     * 图片上传完成后构建 UploadMediaWrap
     * @param tag tag
     * @param jobMedias 要上传的本地 JobMedia
     * @param mediaMap mediaId Map
     * @return UploadMediaWrap
     */
    @NonNull
    public static UploadMediaWrap createUploadMediaWrap(String tag, @NonNull List<JobMedia> jobMedias, @Nullable Map<String, String> mediaMap) {
        UploadMediaWrap uploadMediaWrap = new UploadMediaWrap(tag);
        uploadMediaWrap.list = new ArrayList<>();
        for (int i = 0; i < jobMedias.size(); i++) {
            UploadMedia uploadMedia = new UploadMedia();
            uploadMedia.title = jobMedias.get(i).title;
            uploadMedia.type = jobMedias.get(i).type;
            // An id already on the item wins over the map; with neither, the entry keeps the
            // mediaId a new UploadMedia starts with. The url itself is not copied into
            // UploadMedia.
            if (jobMedias.get(i).mediaId > 0) {
                uploadMedia.mediaId = jobMedias.get(i).mediaId;
            } else if (!FP.empty(mediaMap) && FP.length(mediaMap) > 0 && mediaMap.get(jobMedias.get(i).url) != null) {
                uploadMedia.mediaId = Long.parseLong(Objects.requireNonNull(mediaMap.get(jobMedias.get(i).url)));
            }
            // Each input item yields exactly one entry, in the same order, whether or not an id
            // was found.
            uploadMediaWrap.list.add(uploadMedia);
        }
        return uploadMediaWrap;
    }

    /**
     * 筛选出需要上传的 path list
     * @param jobMedias List<JobMedia>
     * @return List<String>
     */
    @Nullable
    public static List<String> listMediaUploadPath(List<JobMedia> jobMedias) {
        // Returns null, not an empty list, when the guard on the input fails; when it passes but
        // every item already has an id, the result is an empty list.
        if (!FP.empty(jobMedias) && FP.length(jobMedias) > 0) {
            List<String> uploadList = new ArrayList<>();
            for (int i = 0; i < jobMedias.size(); i++) {
                // Zero and negative ids both count as not yet uploaded.
                if (jobMedias.get(i).mediaId <= 0) {
                    uploadList.add(jobMedias.get(i).url);
                }
            }
            return uploadList;
        }
        return null;
    }
}
