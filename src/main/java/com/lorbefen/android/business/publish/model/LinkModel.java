/*
 * Plain holder for a link's title, url, summary, cover image, cover media id and site details.
 */
package com.lorbefen.android.business.publish.model;

public class LinkModel {
    public String linkTitle;

    public String linkUrl;

    public String linkSummary;

    public String linkCover;

    public String linkCoverPath;

    public Integer linkCoverMediaId;

    public String website;

    public String websiteName;
}
