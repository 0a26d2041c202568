/*
 * Holds the data for one share request: a content type code plus text, a thumbnail, file paths and
 * URLs, all in public mutable fields. The nested builder gathers the same fields through chained
 * setters, and build() passes them to the constructor in its parameter order. Any field never set
 * stays 0 or null, and SharePanel treats empty values of the field the type needs as nothing to
 * share.
 */
package com.lorbefen.android.share;

public class ShareInfo {

    /**
     * Compared against ShareContentType codes to pick which of the other fields a share reads, for
     * example content for text or webUrl for a web page.
     */
    public int type;
    public String title;
    public String description;
    public String thumbnail;
    public String content;
    public String imagePath;
    public String videoPath;
    public String webUrl;
    public String reportUrl;

    /**
     * The parameter order here must match the argument order in build(), since neighbouring String
     * parameters would swap silently without a compile error.
     */
    public ShareInfo(int type, String title, String description, String thumbnail, String content,
              String imagePath, String videoPath, String webUrl, String reportUrl) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.content = content;
        this.imagePath = imagePath;
        this.videoPath = videoPath;
        this.webUrl = webUrl;
        this.reportUrl = reportUrl;
    }

    public static ShareInfoBuilder builder() {
        return (new ShareInfoBuilder());
    }

    /**
     * Each setter returns the same builder, so calls can be chained in any order before build().
     */
    public static class ShareInfoBuilder {
        public int type;
        public String title;
        public String description;
        public String thumbnail;
        public String content;
        public String imagePath;
        public String videoPath;
        public String webUrl;
        public String reportUrl;

        public ShareInfoBuilder content(String content) {
            this.content = content;
            return this;
        }

        public ShareInfoBuilder description(String description) {
            this.description = description;
            return this;
        }

        public ShareInfoBuilder imagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public ShareInfoBuilder reportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
            return this;
        }

        public ShareInfoBuilder thumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public ShareInfoBuilder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Lists every builder field, including ones that were never set, which print as null or 0.
         */
        @Override
        public String toString() {
            return "ShareInfo.ShareInfoBuilder(type=" + type + ", title=" + title + ", description=" + description
                    + ", thumbnail=" + thumbnail + ", content=" + content + ", imagePath=" + imagePath
                    + ", videoPath=" + videoPath + ", webUrl=" + webUrl + ", reportUrl=" + reportUrl + ")";
        }

        public ShareInfoBuilder type(int type) {
            this.type = type;
            return this;
        }

        public ShareInfoBuilder videoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public ShareInfoBuilder webUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        /**
         * Each call creates a new ShareInfo from the current values, so a reused builder carries
         * earlier settings into later builds.
         */
        public ShareInfo build() {
            return new ShareInfo(type, title, description, thumbnail, content, imagePath, videoPath, webUrl, reportUrl);
        }

    }
}
