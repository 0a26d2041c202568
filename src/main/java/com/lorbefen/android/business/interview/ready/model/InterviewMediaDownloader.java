/*
 * Collects the media of an interview's unfinished questions into a list of download entries,
 * downloads the missing ones and reports overall progress, success or failure to one listener.
 * startDownload rebuilds the list through prepareDownloads, which checks the question data and
 * marks entries whose local file already exists as SUCCESS. It then submits the remaining work to
 * AdvanceDownloadTool. Download callbacks update each entry's status by matching the callback id
 * against mediaPath. The shared entry list and the progress map are what the status and progress
 * checks read.
 */
package com.lorbefen.android.business.interview.ready.model;

import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.DownloadStatus;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.MediaDownloadInfo;
import com.lorbefen.android.business.base.model.response.QuestionStatus;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.interview.data.InterviewDataCenter;
import com.lorbefen.android.business.interview.data.MediaFilterUtil;
import com.lorbefen.android.business.interview.record.model.InterviewVideoType;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.download.AdvanceDownloadException;
import com.lorbefen.android.download.AdvanceDownloadTool;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.PathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Desc: 面试题目媒体(视频/图片)下载器
 */
public class InterviewMediaDownloader {


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static InterviewMediaDownloader instance;

    public static InterviewMediaDownloader getInstance() {
        if (instance == null) {
            synchronized (InterviewMediaDownloader.class) {
                if (instance == null) {
                    instance = new InterviewMediaDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Set from the question data and used to build the video and image save paths.
     */
    private @Nullable String interviewId;
    /**
     * Latest fraction per path reported by onProgress; replaced on each startDownload.
     */
    private Map<String, Float> progressByPath;
    private final List<MediaDownloadInfo> downloadInfos = new ArrayList<>();
    private InterviewQuestionBean.InterviewQuestionData questionData;
    private MediaDownloadListener downloadListener;
    private InterviewDataCenter dataCenter;
    /**
     * Set when prepareDownloads rejects the data; read by isAlreadyFail.
     */
    private boolean downloadFailed;


    /**
     * Listener callbacks are only delivered if setDownloadListener was called beforehand.
     */
    public void startDownload(@Nullable InterviewQuestionBean.InterviewQuestionData questionData) {
        progressByPath = new HashMap<>();
        dataCenter = new InterviewDataCenter();
        // Any invalid question data ends the run with onFailure and submits nothing.
        if (!prepareDownloads(questionData)) {
            downloadFailed = true;
            if (downloadListener != null) {
                downloadListener.onFailure();
            }
            return;
        }
        // When every entry already has a local file, success is reported at once without
        // downloading. An empty list fails this check, so it falls through to submitDownloadTasks,
        // which then has nothing to submit.
        if (isAllDownloadSucceed()) {
            if (downloadListener != null) {
                downloadListener.onSuccess(questionData);
            }
            return;
        }
        submitDownloadTasks();
    }


    public void setDownloadListener(MediaDownloadListener listener) {
        downloadListener = listener;
    }


    /**
     * Only entries still IDLE are stopped, keyed by their URL; finished or failed entries are left
     * alone.
     */
    public void stopDownload() {
        if (!FP.empty(downloadInfos)) {
            for (MediaDownloadInfo info : downloadInfos) {
                if (info.downloadStatus == DownloadStatus.IDLE.getStatus()) {
                    AdvanceDownloadTool.instance().stopDownloadTask(info.mediaUrl);
                }
            }
        }
    }


    private boolean prepareDownloads(InterviewQuestionBean.InterviewQuestionData questionData) {
        // The flag and list are reset first, so a rejected call can leave a partial list built
        // before the failing question.
        downloadFailed = false;
        downloadInfos.clear();
        if (questionData == null) {
            return false;
        }
        if (questionData.videoStyleQuestion == null && questionData.whiteboardStyleQuestion == null) {
            return false;
        }
        this.questionData = questionData;
        this.interviewId = questionData.interviewID;
        if (questionData.videoStyleQuestion != null
                && !FP.empty(questionData.videoStyleQuestion.questions)) {
            // Questions of type 2 are handled first, then type 3, then the self-introduction
            // video.
            if (!addQuestionDownloads(questionData.videoStyleQuestion.questions, 2)) {
                return false;
            }
        }
        if (questionData.whiteboardStyleQuestion != null && !FP.empty(questionData.whiteboardStyleQuestion.questions)) {
            if (!addQuestionDownloads(questionData.whiteboardStyleQuestion.questions, 3)) {
                return false;
            }
        }
        // 视频题未全部提交时，同时下载自我介绍视频
        if (!FP.empty(questionData.commonMedias) && !areVideoQuestionsCommitted()) {
            for (InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap commonMediaWrap : questionData.commonMedias) {
                // Only the self-introduction entry with a media object is taken; other common
                // media are ignored.
                if (commonMediaWrap.questionCommonMediaObject != null && commonMediaWrap.questionMediaContentType == InterviewVideoType.TYPE_INTRO_SELF.getType()) {
                    String videoUrl = InterviewDataUtil.filterMediaUrlByType(commonMediaWrap.questionCommonMediaObject, 2, MediaFilterUtil.DEFAULT_DEFINITION);
                    if (!FP.empty(videoUrl)) {
                        MediaDownloadInfo downloadInfo = new MediaDownloadInfo();
                        downloadInfo.mediaId = commonMediaWrap.questionCommonMediaObject.mediaId;
                        downloadInfo.mediaUrl = videoUrl;
                        downloadInfo.mediaType = 2;
                        downloadInfo.mediaPath =
                                PathUtil.getInterviewVideoPath(interviewId) + commonMediaWrap.questionCommonMediaObject.mediaId;
                        // A file already at mediaLocalPath counts as SUCCESS, so it never blocks
                        // the all-succeeded check.
                        downloadInfo.downloadStatus = (FileUtils.isFileExist(commonMediaWrap.questionCommonMediaObject.mediaLocalPath) ?
                                DownloadStatus.SUCCESS : DownloadStatus.IDLE).getStatus();
                        downloadInfos.add(downloadInfo);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 视频题是否已全部提交
     */
    private boolean areVideoQuestionsCommitted() {
        // Also true when there are no video-style questions, in which case the self-introduction
        // video is not added.
        if (questionData.videoStyleQuestion != null && !FP.empty(questionData.videoStyleQuestion.questions)) {
            for (InterviewQuestionBean.InterviewQuestionData.Question question : questionData.videoStyleQuestion.questions) {
                if (question.questionStatus != QuestionStatus.COMMIT.getStatus()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds one entry per uncommitted question of the given type. Questions of other types are
     * skipped. A question with no media or no usable URL makes the whole preparation fail, even if
     * that question is committed.
     */
    private boolean addQuestionDownloads(
            List<InterviewQuestionBean.InterviewQuestionData.Question> questions,
            int mediaType
    ) {
        for (InterviewQuestionBean.InterviewQuestionData.Question question : questions) {
            if (question.questionType != mediaType) {
                continue;
            }

            Media questionMedia = question.questionMedia;
            if (questionMedia == null) {
                return false;
            }
            String mediaUrl = InterviewDataUtil.filterMediaUrlByType(questionMedia, mediaType,
                    MediaFilterUtil.DEFAULT_DEFINITION);
            if (FP.empty(mediaUrl)) {
                return false;
            }
            // 只下载未提交的题目
            if (question.questionStatus != QuestionStatus.COMMIT.getStatus()) {
                MediaDownloadInfo downloadInfo = new MediaDownloadInfo();
                downloadInfo.mediaId = question.questionMedia.mediaId;
                downloadInfo.mediaUrl = mediaUrl;
                downloadInfo.mediaType = mediaType;
                // Type 2 saves under the interview video folder; any other type saves under the
                // image folder; both append the mediaId.
                downloadInfo.mediaPath = (2 == mediaType ? (PathUtil.getInterviewVideoPath(interviewId)
                        + question.questionMedia.mediaId) : (PathUtil.getInterviewImagePath(interviewId)
                        + question.questionMedia.mediaId));
                downloadInfo.downloadStatus = (FileUtils.isFileExist(question.questionMedia.mediaLocalPath) ?
                        DownloadStatus.SUCCESS : DownloadStatus.IDLE).getStatus();
                downloadInfos.add(downloadInfo);
            }
        }
        return true;
    }


    private void submitDownloadTasks() {
        for (MediaDownloadInfo downloadInfo : downloadInfos) {
            // Copied into finals so the anonymous listener can record the local path for this
            // entry when it succeeds.
            final long mediaId = downloadInfo.mediaId;
            String url = downloadInfo.mediaUrl;
            final String path = downloadInfo.mediaPath;
            AdvanceDownloadTool.instance().submitDownloadTask(url, path, new AdvanceDownloadTool.AdvanceDownloadListener() {
                @Override
                public void onStart(String id) {

                }

                @Override
                public void onProgress(String path, long fileLength, long downloadLength) {
                    if (downloadListener != null) {
                        // Converts the averaged 0..1 fraction to an integer percent, truncating
                        // any fraction.
                        downloadListener.onProgress((int) (updateProgress(path, fileLength, downloadLength) * 100));

                    }
                }

                @Override
                public void onQuit(String id) {
                    LogUtil.d("InterviewMediaDownloader", "startDownloadInner:onQuit-path:" + id);
                    // The callback id is matched against mediaPath; failure is reported only when
                    // no entry is still IDLE.
                    updateStatusByPathValue(id, DownloadStatus.FAILURE.getStatus());
                    if (hasNoIdleDownload() && downloadListener != null) {
                        downloadListener.onFailure();
                    }
                }

                @Override
                public void onFailed(String id, AdvanceDownloadException e) {
                    LogUtil.d("InterviewMediaDownloader", "startDownloadInner:onFailed-path:" + id);
                    updateStatusByPathValue(id, DownloadStatus.FAILURE.getStatus());
                    if (hasNoIdleDownload() && downloadListener != null) {
                        downloadListener.onFailure();
                    }
                }

                @Override
                public void onSuccess(String id) {
                    updateStatusByPathValue(id, DownloadStatus.SUCCESS.getStatus());
                    if (dataCenter != null) {
                        // Stores the downloaded file's path against its mediaId in the data center
                        // created for this run.
                        dataCenter.updateLocalVideoPath(mediaId, path);
                    }
                    // Success is reported only when every entry in the list is SUCCESS.
                    if (isAllDownloadSucceed() && downloadListener != null) {
                        downloadListener.onSuccess(questionData);
                    }
                }
            });
        }
    }


    /**
     * True only when the list is non-empty and no entry is IDLE; an empty list gives false.
     */
    private boolean hasNoIdleDownload() {
        if (!FP.empty(downloadInfos)) {
            for (MediaDownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.downloadStatus == DownloadStatus.IDLE.getStatus()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false for an empty list.
     */
    public boolean isAllDownloadSucceed() {
        if (!FP.empty(downloadInfos)) {
            for (MediaDownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.downloadStatus != DownloadStatus.SUCCESS.getStatus()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * True if preparation failed, or if nothing is pending and at least one entry failed; with an
     * empty list only the preparation flag counts.
     */
    public boolean isAlreadyFail() {
        return downloadFailed || (hasNoIdleDownload() && hasAnyFailure());
    }


    /**
     * Returns true for an empty list, though isAlreadyFail ignores that case because
     * hasNoIdleDownload is false there.
     */
    private boolean hasAnyFailure() {
        if (!FP.empty(downloadInfos)) {
            for (MediaDownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.downloadStatus == DownloadStatus.FAILURE.getStatus()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    // 总进度为各任务进度之和除以任务数
    private float updateProgress(String path, long fileLength, long downloadLength) {
        // Example: two entries, one reporting 50 of 100 and the other not yet reported, gives 0.5
        // / 2 = 0.25, shown as 25 percent.
        progressByPath.put(path, downloadLength * 1.0f / fileLength);
        float totalProgress = 0;
        Set<Map.Entry<String, Float>> entrySet = progressByPath.entrySet();
        for (Map.Entry<String, Float> temp : entrySet) {
            totalProgress = (temp.getValue() + totalProgress);
        }
        return totalProgress / downloadInfos.size();
    }


    /**
     * Every entry with a matching path is updated; an empty path updates nothing.
     */
    private void updateStatusByPathValue(String path, int downloadStatus) {
        for (MediaDownloadInfo downloadInfo : downloadInfos) {
            if (FP.empty(path)) {
                continue;
            }
            if (path.equals(downloadInfo.mediaPath)) {
                downloadInfo.downloadStatus = downloadStatus;
            }
        }
    }


    /**
     * All three callbacks are invoked from the download tool's callbacks or directly from
     * startDownload.
     */
    public interface MediaDownloadListener {

        // 全部下载成功
        void onSuccess(InterviewQuestionBean.InterviewQuestionData questionData);

        // 下载失败
        void onFailure();

        // 下载进度
        void onProgress(int progress);

    }


}
