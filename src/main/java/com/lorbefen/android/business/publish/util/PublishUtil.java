/*
 * Static helpers that turn a publish draft into upload inputs and a publish request. Media paths
 * are gathered first (getMediaPaths, getUploadType, getLinkCoverPath), then createRequest turns
 * the resulting path-to-media-id map back into numeric ids with getMediaIds, findMediaId and
 * findMediaIdForPath. The other helpers build gallery image models, filter job identities by time,
 * and copy link data out of a server response.
 */
package com.lorbefen.android.business.publish.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.request.FlashPointRequest;
import com.lorbefen.android.business.base.model.response.JobIdentity;
import com.lorbefen.android.business.base.model.response.LinkResponse;
import com.lorbefen.android.business.gallery.model.ImageModel;
import com.lorbefen.android.business.gallery.model.ImageViewModel;
import com.lorbefen.android.business.publish.model.LinkModel;
import com.lorbefen.android.business.publish.model.PartnerModel;
import com.lorbefen.android.business.publish.model.PublishModel;
import com.lorbefen.android.business.publish.model.SquareModel;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PublishUtil {

    /**
     * Returns null for an empty input, but an empty list when no card has the picture type; input
     * order is kept.
     */
    @Nullable
    public static List<String> listPicturePaths(@NonNull List<SquareModel> list) {
        if (FP.empty(list)) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // 400: 图片卡片
            if (list.get(i).cardType == 400) {
                result.add(list.get(i).getPath());
            }
        }
        return result;
    }

    /**
     * Returns null for an empty input; each userId is converted with Integer.valueOf, so a
     * non-numeric id throws NumberFormatException.
     */
    @Nullable
    public static List<Integer> getPartnerUserIds(@NonNull List<PartnerModel> partnerModels) {
        if (FP.empty(partnerModels)) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        for (PartnerModel model : partnerModels) {
            result.add(Integer.valueOf(model.userId));
        }
        return result;
    }

    /**
     * Result order follows urls; a url with no id or an empty id in the map is skipped, so the
     * result can be shorter than urls. An id that is not numeric throws NumberFormatException.
     */
    public static List<Integer> getMediaIds(@NonNull Map<String, String> mediaIds, List<String> urls) {
        List<Integer> result = new ArrayList<>();
        for (String url : urls) {
            String id = mediaIds.get(url);
            if (FP.empty(id)) {
                continue;
            }
            result.add(Integer.valueOf(id));
        }
        return result;
    }

    @Nullable
    public static String findMediaId(@NonNull Map<String, String> mediaIds, String localUrl) {
        return mediaIds.get(localUrl);
    }

    /**
     * Always returns a one-element list; dateAdd is in whole seconds, so 12345678 ms becomes
     * "12345".
     */
    public static List<ImageModel> createImageModelFromCamera(@NonNull String filePath) {
        List<ImageModel> list = new ArrayList<>();
        ImageModel model = new ImageModel();
        model.setPath(filePath);
        model.setWidth(String.valueOf(MediaUtils.getImageWidth(filePath)));
        model.setHeight(String.valueOf(MediaUtils.getImageHeight(filePath)));
        model.setDateAdd(String.valueOf(System.currentTimeMillis() / 1000L));
        list.add(model);
        return list;
    }

    /**
     * Both bounds are inclusive, so an occurAt equal to jobStartTime or jobEndTime matches.
     * Returns null only for an empty input; no match gives an empty list.
     */
    @Nullable
    public static List<JobIdentity> queryJobIdentity(List<JobIdentity> jobIdentityList, long occurAt) {
        if (FP.empty(jobIdentityList)) {
            return null;
        }
        List<JobIdentity> resultJobIdentity = new ArrayList<>();
        for (int i = 0; i < jobIdentityList.size(); i++) {
            if (occurAt >= jobIdentityList.get(i).jobStartTime && occurAt <= jobIdentityList.get(i).jobEndTime) {
                resultJobIdentity.add(jobIdentityList.get(i));
            }
        }
        return resultJobIdentity;
    }

    /**
     * Fills the image with the same size and second-based timestamp as createImageModelFromCamera,
     * wrapped with its list index and selection flag.
     */
    @NonNull
    public static ImageViewModel createImageViewModel(int index, boolean isSelect, @NonNull String path) {
        ImageViewModel imageViewModel = new ImageViewModel();
        imageViewModel.setIndex(index);
        imageViewModel.setSelect(isSelect);

        ImageModel model = new ImageModel();
        model.setPath(path);
        model.setWidth(String.valueOf(MediaUtils.getImageWidth(path)));
        model.setHeight(String.valueOf(MediaUtils.getImageHeight(path)));
        model.setDateAdd(String.valueOf(System.currentTimeMillis() / 1000L));
        imageViewModel.setModel(model);
        return imageViewModel;
    }

    /**
     * A match is either the exact path or just the same file name, so "a/x.jpg" counts as included
     * when "b/x.jpg" is already in the list.
     */
    public static boolean includeViewModel(@NonNull List<ImageViewModel> imageViewModels, @NonNull String path) {
        String fileName = MediaUtils.getNameFromUrl(path);
        if (FP.empty(imageViewModels) || FP.empty(fileName)) {
            return false;
        }

        for (int i = 0; i < imageViewModels.size(); i++) {
            if (imageViewModels.get(i).getModel().getPath().equals(path)) {
                return true;
            }
            String existFileName = MediaUtils.getNameFromUrl(imageViewModels.get(i).getModel().getPath());
            if (!FP.empty(existFileName) && existFileName.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Content type follows precedence: text sets ARTICLE, then a link overrides it with LINK, else
     * a video gives VIDEO, else pictures give ARTICLE; the text is kept in every case. Media ids
     * are resolved only when mediaIds is non-empty, so a null map leaves them unset.
     */
    public static FlashPointRequest createRequest(@NonNull PublishModel model,
                                                  @Nullable Map<String, String> mediaIds) {
        FlashPointRequest request = new FlashPointRequest();
        if (!FP.empty(model.getText())) {
            request.contentType = "ARTICLE";
            if (!FP.empty(model.getText())) {
                request.text = model.getText();
            }
        }
        if (model.getLink() != null) {
            request.contentType = "LINK";
            request.linkWebsite = model.getLink().website;
            request.linkUrl = model.getLink().linkUrl;
            request.linkTitle = model.getLink().linkTitle;
            request.linkSummary = model.getLink().linkSummary;
            if (!FP.empty(mediaIds)) {
                String coverId = findMediaId(mediaIds, model.getLink().linkCoverPath);
                // A non-empty map without the cover path throws NullPointerException here rather
                // than sending a request without a cover.
                Objects.requireNonNull(coverId);
                request.linkCoverMediaId = Integer.parseInt(coverId);
            }
        } else if (!FP.empty(model.getVideoPath())) {
            request.contentType = "VIDEO";
            if (!FP.empty(mediaIds)) {
                String videoId = findMediaIdForPath(mediaIds, model.getVideoPath());
                // Same rule as the link cover: the video path must be in a non-empty map.
                Objects.requireNonNull(videoId);
                request.videoMediaId = Integer.parseInt(videoId);
            }
        } else if (!FP.empty(model.getPicturePaths())) {
            request.contentType = "ARTICLE";
            if (!FP.empty(mediaIds)) {
                request.pictureMediaIds = getMediaIds(mediaIds, model.getPicturePaths());
            }
        }
        request.occurAt = model.getOccurAt();
        if (!FP.empty(model.getHighlightPartners())) {
            request.highlightPartners = getPartnerUserIds(model.getHighlightPartners());
        }

        request.jobIdentityMatch = model.isJobIdentityMatch();
        // jobIdentityId is set only when the match flag is on and an identity is present; the flag
        // itself is always copied.
        if (model.isJobIdentityMatch() && model.getJobIdentity() != null) {
            request.jobIdentityId = model.getJobIdentity().getJobIdentityId();
        }
        return request;
    }

    /**
     * createTempFile adds characters between the prefix and ".jpg", so each call yields a new
     * file; returns null if the file cannot be created.
     */
    @Nullable
    public static String getLinkCoverPath() {
        String fileName = "QJ-" + String.valueOf(System.currentTimeMillis());
        File tmpDir = new File(PathUtil.getImageCachePath());
        File file = null;
        try {
            file = File.createTempFile(fileName, ".jpg", tmpDir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Upload precedence is pictures, then video, then link cover, unlike createRequest where a
     * link wins. A link cover is added only while it has no media id, so an already uploaded cover
     * gives an empty list.
     */
    public static List<String> getMediaPaths(@NonNull PublishModel model) {
        List<String> result = new ArrayList<>();
        if (!FP.empty(model.getPicturePaths())) {
            result.addAll(model.getPicturePaths());
        } else if (!FP.empty(model.getVideoPath())) {
            result.add(model.getVideoPath());
        } else {
            if (model.getLink() != null && model.getLink().linkCoverMediaId == null) {
                result.add(model.getLink().linkCoverPath);
            }
        }
        return result;
    }

    /**
     * True when the link has either a local cover path or a cover media id; false when there is no
     * link.
     */
    public static boolean isLinkCoverReady(@NonNull PublishModel model) {
        return model.getLink() != null && (!FP.empty(model.getLink().linkCoverPath) || model.getLink().linkCoverMediaId != null);
    }

    @Nullable
    public static String findMediaIdForPath(@NonNull Map<String, String> mediaIds, String path) {
        return mediaIds.get(path);
    }

    /**
     * Copies the six display fields; returns null when the response or its link is missing.
     */
    @Nullable
    public static LinkModel createLinkModel(LinkResponse response) {
        if (response == null || response.link == null) {
            return null;
        } else {
            LinkModel link = new LinkModel();
            link.linkTitle = response.link.linkTitle;
            link.linkSummary = response.link.linkSummary;
            link.linkCover = response.link.linkCover;
            link.linkUrl = response.link.linkUrl;
            link.website = response.link.website;
            link.websiteName = response.link.websiteName;
            return link;
        }
    }

    /**
     * A link counts as IMAGE because its cover is what gets uploaded; a draft with no pictures and
     * no link reports VIDEO even without a video path.
     */
    public static String getUploadType(@NonNull PublishModel model) {
        if (!FP.empty(model.getPicturePaths()) || model.getLink() != null) {
            return "IMAGE";
        } else {
            return "VIDEO";
        }
    }

    /**
     * linkModel must not be null; the last fallback returns websiteName unchecked, so it can still
     * be null or empty.
     */
    public static String getLinkTitle(LinkModel linkModel) {
        //首选title，没有的话summary，还没有的话，会用网站名展示
        if (!FP.empty(linkModel.linkTitle)) {
            return linkModel.linkTitle;
        } else if (!FP.empty(linkModel.linkSummary)) {
            return linkModel.linkSummary;
        } else {
            return linkModel.websiteName;
        }
    }
}
