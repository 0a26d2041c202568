/*
 * Gson model for photo browser input: a start index plus a list of images, each holding a title,
 * URL, pixel size and two type strings. It implements PhotoBrowserJsonConstant so that the
 * @SerializedName keys can be used unqualified.
 */
package com.lorbefen.android.business.browser.bean;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.browser.constant.PhotoBrowserJsonConstant;

import java.util.List;

public class PhotoBrowserItem implements PhotoBrowserJsonConstant {

    @SerializedName(INDEX)
    public int imageIndex;

    /**
     * Filled from the JSON key "list", not "images".
     */
    @SerializedName(IMAGES)
    public List<Image> images;


    public static class Image {

        @SerializedName(TITLE)
        public String title;

        @SerializedName(URL)
        public String url;

        @SerializedName(WIDTH)
        public int width;

        @SerializedName(HEIGHT)
        public int height;

        @SerializedName(TYPE)
        public String type;

        /**
         * Read from its own key "imageType", separate from the "type" key used by the field above.
         */
        @SerializedName(TYPE_IMAGE)
        public String imageType;

        /**
         * Only url is set here, so width and height stay 0 and the other strings stay null until
         * Gson or the caller fills them.
         */
        public Image(String url) {
            this.url = url;
        }

        public int getHeight() {
            return height;
        }

        public String getImageType() {
            return imageType;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }
    }
}
