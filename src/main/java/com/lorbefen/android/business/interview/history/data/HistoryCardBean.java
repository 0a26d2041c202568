/*
 * Holds the data for one interview-history card and acts on its answer video.
 * HistoryCardDataHelper fills the fields, and cardType tells the card kind apart. hasAnswerVideo
 * changes answerContent and questionDuration as a side effect, so calling it before the card is
 * drawn updates them. playAnswerVideo opens the player only when the media status is OK and a
 * video can be parsed.
 */
package com.lorbefen.android.business.interview.history.data;

import android.app.Activity;

import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.base.model.response.media.MediaStatus;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.interview.data.MediaFilterUtil;

public class HistoryCardBean {

    public int cardType;

    public String answerTitle;

    public String answerUrl;

    public Media answerContent;

    public long questionDuration;

    public int questionStatus;

    public int questionCount;

    /**
     * Returns true whenever answerContent is set, even if no video is parsed. It stores the
     * subtitled video URL in mediaLocalPath and resets questionDuration to the video's duration,
     * or to 0 when there is no video.
     */
    public boolean hasAnswerVideo() {
        if (null == answerContent) return false;
        Video video = MediaFilterUtil.parseVideoType(answerContent);
        answerContent.mediaLocalPath = MediaFilterUtil.filterVideoUrlBySubtitled(video, true);
        questionDuration = null != video ? video.duration : 0L;
        return true;
    }

    /**
     * Reads answerContent without a null check, so the card must carry answer content. Nothing
     * happens if the status is not OK or no video is found.
     */
    public void playAnswerVideo(Activity activity) {
        if (answerContent.mediaStatus == MediaStatus.OK.getValue()) {
            Video video = MediaFilterUtil.parseVideoType(answerContent);
            if (null != video) {
                String videoUrl = MediaFilterUtil.filterVideoUrlBySubtitled(video, true);
                QJLauncher.launchRecorderVideoPlayerPage(activity, answerTitle,
                        MediaFilterUtil.hadSubtitle(answerContent), video.coverUrl, videoUrl);
            }
        }
    }
}
