/*
 * Collects one post being published: text, picture paths, occurrence time and its display string,
 * the chosen job identity and its value before editing, highlighted partners, and link or video
 * data for the content type. getOccurAt treats the default display string as meaning now, so a
 * specific time takes effect only when occurStr is also changed from that default. The other
 * accessors read or write fields directly.
 */
package com.lorbefen.android.business.publish.model;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishModel {

    /**
     * StringDef lets lint restrict contentType to these three constants; nothing checks the value
     * at runtime.
     */
    @StringDef({
        PublishType.ARTICLE, PublishType.LINK, PublishType.VIDEO
    })
    public @interface PublishType {
        String ARTICLE = "ARTICLE";
        String LINK = "LINK";
        String VIDEO = "VIDEO";
    }

    @Nullable
    public String text;

    /**
     * Starts as an empty list, yet is marked Nullable because the setter may assign null.
     */
    @Nullable
    public List<String> picturePaths = new ArrayList<>();

    /**
     * Read by getOccurAt only when occurStr differs from the default string.
     */
    public long occurAt;

    /**
     * 发布时间自定义字段，默认为 publish_time_content，否则为具体时间
     */
    public String occurStr = DisplayUtil.getString(R.string.publish_time_content);

    public JobIdentityModel jobIdentity;

    /**
     * 记录 关联关系 被修改前的原始值
     */
    public JobIdentityModel originalJobIdentity;

    public boolean changedByUser;

    public boolean jobIdentityMatch;

    @Nullable
    public List<PartnerModel> highlightPartners = new ArrayList<>();

    /**
     * Has no default, so it stays null until set.
     */
    @PublishType
    public String contentType;

    @Nullable
    public LinkModel link;

    @Nullable
    public String videoPath;

    /**
     * 视频封面的 mediaId
     */
    @Nullable
    public Integer coverMediaId;

    /**
     * 视频创建时间
     */
    public long videoCreateTime;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getPicturePaths() {
        return picturePaths;
    }

    public void setPicturePaths(List<String> picturePaths) {
        this.picturePaths = picturePaths;
    }

    public long getOccurAt() {
        // The default resource string is fetched again on each call; if occurStr matches it, the
        // current clock time is returned and occurAt is ignored. E.g. with occurStr at its default
        // and occurAt set to 1000, the result is System.currentTimeMillis(), not 1000. After
        // setOccurStr(null) this line throws NullPointerException.
        if (occurStr.equals(DisplayUtil.getString(R.string.publish_time_content))) {
            return System.currentTimeMillis();
        }
        return occurAt;
    }

    public void setOccurAt(long occurAt) {
        this.occurAt = occurAt;
    }

    public String getOccurStr() {
        return occurStr;
    }

    public void setOccurStr(String occurStr) {
        this.occurStr = occurStr;
    }

    public JobIdentityModel getJobIdentity() {
        return jobIdentity;
    }

    public void setJobIdentity(JobIdentityModel jobIdentity) {
        this.jobIdentity = jobIdentity;
    }

    public JobIdentityModel getOriginalJobIdentity() {
        return originalJobIdentity;
    }

    public void setOriginalJobIdentity(JobIdentityModel originalJobIdentity) {
        this.originalJobIdentity = originalJobIdentity;
    }

    public boolean isChangedByUser() {
        return changedByUser;
    }

    public void setChangedByUser(boolean changedByUser) {
        this.changedByUser = changedByUser;
    }

    public boolean isJobIdentityMatch() {
        return jobIdentityMatch;
    }

    public void setJobIdentityMatch(boolean jobIdentityMatch) {
        this.jobIdentityMatch = jobIdentityMatch;
    }

    public List<PartnerModel> getHighlightPartners() {
        return highlightPartners;
    }

    public void setHighlightPartners(List<PartnerModel> highlightPartners) {
        this.highlightPartners = highlightPartners;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public LinkModel getLink() {
        return link;
    }

    public void setLink(LinkModel link) {
        this.link = link;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public Integer getCoverMediaId() {
        return coverMediaId;
    }

    public void setCoverMediaId(Integer coverMediaId) {
        this.coverMediaId = coverMediaId;
    }

    public long getVideoCreateTime() {
        return videoCreateTime;
    }

    public void setVideoCreateTime(long videoCreateTime) {
        this.videoCreateTime = videoCreateTime;
    }
}
