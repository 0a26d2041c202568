/*
 * Builds JSON strings that describe a media list and its starting position for a photo browser,
 * and keeps the selection numbers of picked gallery images consistent. Each create method fills a
 * PhotoBrowserItem with one PhotoBrowserItem.Image per source entry, tags each entry with a type,
 * sets imageIndex and serialises the whole item with GsonUtil. The last two methods read and
 * update a caller's list of selected ImageViewModel objects, whose getIndex values form the
 * selection numbering.
 */
package com.lorbefen.android.business.browser.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.webview.JobMedia;
import com.lorbefen.android.business.browser.bean.PhotoBrowserItem;
import com.lorbefen.android.business.gallery.model.ImageModel;
import com.lorbefen.android.business.gallery.model.ImageViewModel;
import com.lorbefen.android.business.gallery.model.VideoModel;
import com.lorbefen.android.utils.FP;
import com.jalvavik.base.foundation.utils.codec.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowserUtil {

    @Nullable
    public static String createBrowserDataForJobMedia(@NonNull List<JobMedia> medias, int selectIndex) {
        PhotoBrowserItem image = new PhotoBrowserItem();
        image.imageIndex = selectIndex;
        image.images = new ArrayList<PhotoBrowserItem.Image>();
        for (int i = 0; i < medias.size(); i++) {
            PhotoBrowserItem.Image browserImage = new PhotoBrowserItem.Image(medias.get(i).url);
            // The type string is copied from the job media, while every other builder here sets a
            // fixed "image" or "video".
            browserImage.type = medias.get(i).type;
            image.images.add(browserImage);
        }
        return GsonUtil.toJson(image);
    }

    @Nullable
    public static String createDataForImagePreview(String path) {
        if (FP.empty(path)) return null;
        PhotoBrowserItem image = new PhotoBrowserItem();
        image.imageIndex = 0;
        image.images = new ArrayList<PhotoBrowserItem.Image>();
        PhotoBrowserItem.Image browserImage = new PhotoBrowserItem.Image(path);
        // Width and height of 0 are written for a single preview whose size is not read from
        // anywhere.
        browserImage.width = 0;
        browserImage.height = 0;
        browserImage.type = "image";
        image.images.add(browserImage);
        return GsonUtil.toJson(image);
    }

    @Nullable
    public static String createDataForVideoPreview(String url) {
        if (FP.empty(url)) return null;
        PhotoBrowserItem video = new PhotoBrowserItem();
        video.imageIndex = 0;
        video.images = new ArrayList<PhotoBrowserItem.Image>();
        PhotoBrowserItem.Image browserImage = new PhotoBrowserItem.Image(url);
        browserImage.type = "video";
        video.images.add(browserImage);
        return GsonUtil.toJson(video);
    }

    @Nullable
    public static String createImageDataForGallery(@Nullable List<ImageViewModel> allImages, int index) {
        if (FP.empty(allImages)) return null;
        PhotoBrowserItem image = new PhotoBrowserItem();
        image.imageIndex = index;
        image.images = new ArrayList<PhotoBrowserItem.Image>();
        for (int i = 0; i < allImages.size(); i++) {
            PhotoBrowserItem.Image browserImage = new PhotoBrowserItem.Image(allImages.get(i).getModel().getPath());
            browserImage.type = "image";
            // Width and height are strings on the model, and a null one becomes 0. A non-numeric
            // one makes Integer.parseInt throw NumberFormatException, which aborts the whole
            // build.
            browserImage.width = allImages.get(i).getModel().getWidth() != null ? Integer.parseInt(allImages.get(i).getModel().getWidth()) : 0;
            browserImage.height = allImages.get(i).getModel().getHeight() != null ? Integer.parseInt(allImages.get(i).getModel().getHeight()) : 0;
            image.images.add(browserImage);
        }
        return GsonUtil.toJson(image);
    }

    @Nullable
    public static String createImageDataForPublisher(@Nullable List<ImageModel> publisherModels, @NonNull String path) {
        // The starting position is found by matching path rather than being passed in.
        if (FP.empty(publisherModels)) return null;
        PhotoBrowserItem image = new PhotoBrowserItem();
        image.images = new ArrayList<PhotoBrowserItem.Image>();
        for (int i = 0; i < publisherModels.size(); i++) {
            PhotoBrowserItem.Image browserImage = new PhotoBrowserItem.Image(publisherModels.get(i).getPath());
            browserImage.type = "image";
            browserImage.width = publisherModels.get(i).getWidth() != null ? Integer.parseInt(publisherModels.get(i).getWidth()) : 0;
            browserImage.height = publisherModels.get(i).getHeight() != null ? Integer.parseInt(publisherModels.get(i).getHeight()) : 0;
            // The match is exact and case-sensitive, and with duplicate paths the last match wins;
            // for example, paths a, b, a with path "a" give imageIndex 2. With no match,
            // imageIndex keeps whatever value a new PhotoBrowserItem starts with.
            if (path.equals(publisherModels.get(i).getPath())) {
                image.imageIndex = i;
            }
            image.images.add(browserImage);
        }
        return GsonUtil.toJson(image);
    }

    @Nullable
    public static String createVideoDataForGallery(@Nullable List<VideoModel> allVideos, int index) {
        if (FP.empty(allVideos)) return null;
        PhotoBrowserItem image = new PhotoBrowserItem();
        // index is stored as given, without a check against the video count.
        image.imageIndex = index;
        image.images = new ArrayList<PhotoBrowserItem.Image>();
        for (int i = 0; i < allVideos.size(); i++) {
            PhotoBrowserItem.Image browserImage = new PhotoBrowserItem.Image(allVideos.get(i).getPath());
            browserImage.type = "video";
            image.images.add(browserImage);
        }
        return GsonUtil.toJson(image);
    }

    @Nullable
    public static String createVideoDataForPublisher(@NonNull String videoPath) {
        PhotoBrowserItem video = new PhotoBrowserItem();
        video.imageIndex = 0;
        video.images = new ArrayList<PhotoBrowserItem.Image>();
        PhotoBrowserItem.Image browserImage = new PhotoBrowserItem.Image(videoPath);
        browserImage.type = "video";
        video.images.add(browserImage);
        return GsonUtil.toJson(video);
    }

    /**
     * Returns the stored selection number of the first image whose path matches ignoring case, not
     * its position in the list. It returns -1 for an empty list, an empty path or no match.
     */
    public static int getImageSelectedIndex(String path, @NonNull List<ImageViewModel> allSelectedImages) {
        if (FP.empty(allSelectedImages) || FP.empty(path)) return -1;
        for (int i = 0; i < allSelectedImages.size(); i++) {
            if (allSelectedImages.get(i).getModel().getPath().equalsIgnoreCase(path)) {
                return allSelectedImages.get(i).getIndex();
            }
        }
        return -1;
    }

    /**
     * Removes the first image whose path matches ignoring case, then closes the gap by
     * decrementing every selection number above the removed one. For example, numbers 1, 2, 3 with
     * 2 removed leave 1 and 3, which become 1 and 2.
     */
    public static void unSelectImage(String path, @NonNull List<ImageViewModel> allSelectedImages) {
        if (FP.empty(allSelectedImages) || FP.empty(path)) return;
        for (int i = 0; i < allSelectedImages.size(); i++) {
            if (allSelectedImages.get(i).getModel().getPath().equalsIgnoreCase(path)) {
                int index = allSelectedImages.get(i).getIndex();
                allSelectedImages.remove(i);
                for (ImageViewModel selectedImage : allSelectedImages) {
                    if (selectedImage.getIndex() > index) {
                        selectedImage.setIndex(selectedImage.getIndex() - 1);
                    }
                }
                // Returning here means only the first match is removed, and later entries with the
                // same path stay selected.
                return;
            }
        }
    }
}
