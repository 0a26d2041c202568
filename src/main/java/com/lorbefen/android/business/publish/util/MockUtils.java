/*
 * Builds hard-coded sample objects for the publish feature: job identities, upload and job media
 * lists, a link preview, a link URL, and a JSON string describing a video gallery. Each static
 * method returns new objects on every call, fills their public fields directly from literals and
 * shares no state with the others.
 */
package com.lorbefen.android.business.publish.util;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.model.response.JobIdentity;
import com.lorbefen.android.business.base.model.webview.JobMedia;
import com.lorbefen.android.business.base.model.webview.UploadMedia;
import com.lorbefen.android.business.browser.bean.PhotoBrowserItem;
import com.lorbefen.android.business.publish.job.bean.JobMediaWrap;
import com.lorbefen.android.business.publish.job.bean.UploadMediaWrap;
import com.lorbefen.android.business.publish.model.LinkModel;
import com.jalvavik.base.foundation.utils.codec.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MockUtils {

    /**
     * Two entries that differ only in companyName; both carry the same start and end millisecond
     * timestamps, with the end after the start.
     */
    public static List<JobIdentity> createJobIdentities() {
        List<JobIdentity> list = new ArrayList<>();
        JobIdentity model = new JobIdentity();
        model.companyName = "示例公司";
        model.jobStartTime = 1638369014000L;
        model.jobEndTime = 1701441014000L;
        model.title = "安卓工程师";
        list.add(model);

        JobIdentity model1 = new JobIdentity();
        model1.companyName = "宇宙环游器";
        model1.jobStartTime = 1638369014000L;
        model1.jobEndTime = 1701441014000L;
        model1.title = "安卓工程师";
        list.add(model1);
        return list;
    }

    /**
     * Three items with consecutive mediaIds 1000 to 1002 under the wrap built with "100"; only the
     * title marks the third as a video, since no type field is set here.
     */
    public static UploadMediaWrap createUploadMediaWrap() {
        UploadMediaWrap wrap = new UploadMediaWrap("100");
        List<UploadMedia> list = new ArrayList<>();
        UploadMedia image1 = new UploadMedia();
        image1.title = "图片一标题";
        image1.mediaId = 1000L;
        list.add(image1);

        UploadMedia image2 = new UploadMedia();
        image2.title = "图片二标题";
        image2.mediaId = 1001L;
        list.add(image2);

        UploadMedia video1 = new UploadMedia();
        video1.title = "视频一标题";
        video1.mediaId = 1002L;
        list.add(video1);
        wrap.list = list;
        return wrap;
    }

    /**
     * The given userId goes straight into the wrap; two image entries and one video entry point at
     * local storage paths, and only the video gets a cover URL and a duration of 10000.
     */
    public static JobMediaWrap createJobMediaWrap(@NonNull String userId) {
        JobMediaWrap medias = new JobMediaWrap(userId);
        List<JobMedia> list = new ArrayList<>();

        JobMedia image1 = new JobMedia();
        image1.title = "图片一标题";
        image1.type = "image";
        image1.url = "/storage/emulated/0/Pictures/1652090234823.jpg";
        list.add(image1);

        JobMedia image2 = new JobMedia();
        image2.title = "图片二标题";
        image2.type = "image";
        image2.url = "/storage/emulated/0/Pictures/1654170468407.jpg";
        list.add(image2);

        JobMedia video1 = new JobMedia();
        video1.title = "视频一标题";
        video1.type = "video";
        video1.url = "/storage/emulated/0/oss/视频.mp4";
        video1.coverUrl = "https://t7.baidu.com/it/u=810585695,3039658333&fm=193&f=GIF";
        video1.duration = 10000L;
        list.add(video1);
        medias.jobMedias = list;
        return medias;
    }


    /**
     * Only the text fields are filled, with repeated characters; the URL has no scheme.
     */
    public static LinkModel createLinkModel() {
        LinkModel model = new LinkModel();
        model.linkCover = "";
        model.linkTitle = "标题标题标题标题标题标题标题标题标题标题标题";
        model.linkSummary = "简介简介简介简介简介简介简介简介简介";
        model.linkUrl = "www.baidu.com";
        return model;
    }

    public static String createLinkUrl() {
        return "https://www.zhihu.com/question/291321344/answer/475242905";
    }

    /**
     * Five video items are added to one PhotoBrowserItem and the whole object is turned into JSON
     * with GsonUtil.toJson, so callers receive a string rather than the bean.
     */
    public static String createVideoBrowserData() {
        PhotoBrowserItem data = new PhotoBrowserItem();
        data.images = new ArrayList<>();
        PhotoBrowserItem.Image video2 = new PhotoBrowserItem.Image("https://media.w3.org/2010/05/sintel/trailer.mp4");
        video2.type = "video";
        data.images.add(video2);
        // Reassigning video2 after each add is harmless: the list keeps the earlier object, so
        // every entry is a distinct Image.
        video2 = new PhotoBrowserItem.Image("http://www.w3school.com.cn/example/html5/mov_bbb.mp4");
        video2.type = "video";
        data.images.add(video2);
        video2 = new PhotoBrowserItem.Image("https://www.w3schools.com/html/movie.mp4");
        video2.type = "video";
        data.images.add(video2);
        video2 = new PhotoBrowserItem.Image("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4");
        video2.type = "video";
        data.images.add(video2);
        video2 = new PhotoBrowserItem.Image("http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8");
        video2.type = "video";
        data.images.add(video2);
        return GsonUtil.toJson(data);
    }
}
