/*
 * Downloads the HD video of each question media and common media of one interview into local
 * files, then reports combined progress and a single outcome. downloadVideo builds a
 * mediaId-to-URL map and starts nothing unless the map size matches mediaCount. It then submits
 * one AdvanceDownloadTool task per entry. Task callbacks update the shared atomic counters and the
 * progress map. Once the finished count reaches mediaCount, the listener gets onSuccess with the
 * question data, which now holds the local paths, or onFailure. A listener set after downloadVideo
 * misses the immediate failures that downloadVideo reports.
 */
package com.lorbefen.android.business.interview.ready.model;

import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.download.AdvanceDownloadException;
import com.lorbefen.android.download.AdvanceDownloadTool;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.PathUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class InterviewVideoDownloader {
    private static final String                         TAG                  = "InterviewVideoDownloader";
    /**
     * Counts tasks that ended in any way: success, failure or quit. isLoadOver compares it with
     * mediaCount to detect the end.
     */
    public final         AtomicInteger                  loadedCount          = new AtomicInteger();
    /**
     * Counts only tasks that ended in onSuccess.
     */
    public final         AtomicInteger                  successCount         = new AtomicInteger();
    public               VideoDownloadListener          downloadListener;
    public               Map<Long, String>              downloadUrls;
    /**
     * Holds the last fraction from 0 to 1 reported for each URL. URLs that have not reported yet
     * are absent and count as 0.
     */
    public               Map<String, Float>             progressMap;
    /**
     * Sum of both list sizes at construction. It counts every entry, even one without media or
     * URL, and later changes to the lists do not alter it.
     */
    public final         int                            mediaCount;
    public final         String                         interviewId;
    public final         InterviewQuestionBean.InterviewQuestionData questionData;

    public InterviewVideoDownloader(@Nullable InterviewQuestionBean.InterviewQuestionData data) {
        this.questionData = data;
        this.interviewId = data.interviewID;
        this.mediaCount = data.questions.size() + data.commonMedias.size();
        progressMap = new HashMap<>();
        LogUtil.d(TAG,"InterviewVideoDownloader-mediaCount:" + mediaCount);
    }

    public void cancelDownload() {
        // Stops only the tasks the tool reports as still running. Finished tasks and the counters
        // are left as they are.
        if (!FP.empty(downloadUrls)) {
            for (Map.Entry<Long, String> entry : downloadUrls.entrySet()) {
                String url = entry.getValue();
                if (AdvanceDownloadTool.instance().isDownloading(url)) {
                    AdvanceDownloadTool.instance().stopDownloadTask(url);
                }
            }
        }
    }

    public void downloadVideo() {
        downloadUrls = generateDownloadUrls(questionData);
        // generateDownloadUrls returns null for null data, and the map can also be empty when no
        // entry yields a URL. Either way a failure is reported and no task starts.
        if (FP.empty(downloadUrls)) {
            LogUtil.w(TAG, "downloadVideo-mDownloadUrls:NULL");
            if (downloadListener != null) {
                downloadListener.onFailure();
            } else {
                LogUtil.w(TAG, "downloadVideo-mVideoDownloadListener:NULL");
            }
            return;
        }
        // Skipped media and repeated mediaIds make the map smaller than mediaCount. loadedCount
        // could then never reach mediaCount, so failure is reported at once.
        if (downloadUrls.size() != mediaCount) {
            if (downloadListener != null) {
                downloadListener.onFailure();
            }
            return;
        }

        downloadVideoList(downloadUrls);
    }

    public final float updateProgress(String url, long downloaded, long total) {
        // Example with mediaCount 4: URL A at 50/100 stores 0.5 and URL B at 100/100 stores 1.0.
        // The sum 1.5 divided by 4 gives 0.375, which onProgress shows as 37.
        progressMap.put(url, downloaded * 1.0f / total);
        float completedSize = 0;
        for (Map.Entry<String, Float> entry : progressMap.entrySet()) {
            completedSize += entry.getValue();
        }
        return completedSize / mediaCount;
    }

    public final void downloadVideoList(Map<Long, String> mediaMap) {
        for (Map.Entry<Long, String> entry : mediaMap.entrySet()) {
            long mediaID = entry.getKey();
            // The local file is the interview's video path with the mediaID appended. Each
            // callback object captures its own mediaID and path.
            String videoLocalPath = PathUtil.getInterviewVideoPath(interviewId) + mediaID;
            String url = entry.getValue();

            AdvanceDownloadTool.instance().submitDownloadTask(url, videoLocalPath, new AdvanceDownloadTool.AdvanceDownloadListener() {
                @Override
                public void onStart(String url) {
                    LogUtil.d(TAG, "downloadVideoListByMediaMap:onStart:" + url);
                }

                @Override
                public void onQuit(String url) {
                    LogUtil.d(TAG, "downloadVideoListByMediaMap:onQuit:" + url);
                    // A quit counts as finished but not as a success, so the outcome is failure
                    // whichever task ends last.
                    loadedCount.addAndGet(1);
                    if (downloadListener != null && isLoadOver()) {
                        downloadListener.onFailure();
                    }
                }

                @Override
                public void onSuccess(String url) {
                    LogUtil.d(TAG, "downloadVideoListByMediaMap:onSuccess:" + url);
                    loadedCount.addAndGet(1);
                    successCount.addAndGet(1);
                    // Writes the path into the shared questionData before the end check. The
                    // object passed to onSuccess therefore already carries every local path.
                    setMediaLocalPath(questionData, mediaID, videoLocalPath);
                    if (downloadListener != null && isLoadOver()) {
                        if (isAllSuccess()) {
                            downloadListener.onSuccess(questionData);
                        } else {
                            downloadListener.onFailure();
                        }
                    }
                }

                @Override
                public void onProgress(String url, long downloaded, long total) {
                    if (downloadListener != null) {
                        // Turns the overall fraction into a whole percent by truncation, so 0.999
                        // gives 99.
                        downloadListener.onProgress((int) (updateProgress(url, downloaded, total) * 100));
                    }
                }

                @Override
                public void onFailed(String url, AdvanceDownloadException e) {
                    LogUtil.d(TAG, "downloadVideoListByMediaMap:onFailed:" + url);
                    loadedCount.addAndGet(1);
                    if (downloadListener != null && isLoadOver()) {
                        downloadListener.onFailure();
                    }
                }

            });
        }
    }

    /**
     * 生成无压缩的原始视频URL-map，以mediaId为key
     */
    public final Map<Long, String> generateDownloadUrls(InterviewQuestionBean.InterviewQuestionData data) {
        // Returns null for null data. Otherwise it returns a map that may be empty.
        if (data == null) {
            LogUtil.e(TAG, "mapDownloadUrls-data:NULL");
            return null;
        }

        Map<Long, String> downloadUrlsWithIDs = new HashMap<>();

        //遍历问题MEDIA列表，获取URL-list
        List<InterviewQuestionBean.InterviewQuestionData.Question> questionList = data.questions;
        if (!FP.empty(questionList)) {
            for (int i = 0; i < questionList.size(); i++) {
                Media media = questionList.get(i).questionMedia;
                // Media without mediaJson is skipped silently, and media whose HD URL is empty is
                // logged and skipped.
                if (media != null && !FP.empty(media.mediaJson)) {
                    String downloadUrl = InterviewDataUtil.getHDDownloadUrl(media);
                    if (!FP.empty(downloadUrl)) {
                        // Keyed by mediaId, so a repeated id keeps only the later URL and the map
                        // shrinks.
                        downloadUrlsWithIDs.put(media.mediaId, downloadUrl);
                    } else {
                        LogUtil.e(TAG, "generateDownloadUrl-downloadUrl:NULL");
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "generateDownloadUrl-questionList:NULL");
        }

        LogUtil.d(TAG, "generateDownloadUrl-downloadUrlsWithIDs.size():" + downloadUrlsWithIDs.size());

        //遍历公共MEDIA列表，获取URL-list
        List<InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap> mediaWrapList = data.commonMedias;
        if (!FP.empty(mediaWrapList)) {
            for (int i = 0; i < mediaWrapList.size(); i++) {
                Media media = mediaWrapList.get(i).questionCommonMediaObject;
                if (media != null && !FP.empty(media.mediaJson)) {
                    String downloadUrl = InterviewDataUtil.getHDDownloadUrl(media);
                    if (!FP.empty(downloadUrl)) {
                        // Common medias share the map with question medias, so an id used in both
                        // lists yields one entry.
                        downloadUrlsWithIDs.put(media.mediaId, downloadUrl);
                    } else {
                        LogUtil.e(TAG, "generateDownloadUrl-downloadUrl:NULL");
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "generateDownloadUrl-mediaWrapList:NULL");
        }

        LogUtil.d(TAG, "generateDownloadUrl-downloadUrlsWithIDs.size():" + downloadUrlsWithIDs.size());
        return downloadUrlsWithIDs;
    }

    public boolean isAllSuccess() {
        int temp = successCount.get();
        // True only when every counted media succeeded. With mediaCount 0 it is always false.
        return temp == mediaCount && mediaCount != 0;
    }

    public boolean isLoadOver() {
        int temp = loadedCount.get();
        // Like isAllSuccess, but it counts tasks that ended in any way.
        return temp == mediaCount && mediaCount != 0;
    }

    public final void setMediaLocalPath(InterviewQuestionBean.InterviewQuestionData data, long id, String path) {
        // Only the first question with the id gets the path, and likewise only the first common
        // media. An id present in both lists is set in both.
        for (int i = 0; i < data.questions.size(); i++) {
            if (data.questions.get(i).questionMedia.mediaId == id) {
                data.questions.get(i).questionMedia.mediaLocalPath = path;
                break;
            }
        }

        for (int i = 0; i < data.commonMedias.size(); i++) {
            if (data.commonMedias.get(i).questionCommonMediaObject.mediaId == id) {
                data.commonMedias.get(i).questionCommonMediaObject.mediaLocalPath = path;
                break;
            }
        }
    }

    public void setDownloadListener(VideoDownloadListener listener) {
        this.downloadListener = listener;
    }

    public interface VideoDownloadListener {
        void onProgress(int percent);

        void onSuccess(InterviewQuestionBean.InterviewQuestionData questionData);

        void onFailure();
    }

}
