/*
 * Static helpers over interview question data, where a question counts as answered exactly when
 * its answerMedia is non-null; the counting, filtering, progress and "only" checks all rest on
 * that one test. Lookups scan the question list linearly by questionID and return an index, a
 * 1-based position or the question itself, while the set methods change the passed data in place.
 * Media helpers parse a Media's stored JSON into Video or MediaFile and pick play or image URLs
 * from it. getInterviewProgress loads stored questions through InterviewLocalManager and hands
 * them to reportInterviewProgress, which answers through InterviewProgressCallback. isAllRight
 * folds permission, storage and downloaded-media checks into one boolean.
 */
package com.lorbefen.android.business.interview.util;

import android.Manifest;
import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.media.IMedia;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.base.model.response.media.MediaFile;
import com.lorbefen.android.business.base.model.response.media.MediaType;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.base.model.response.media.VideoDefinition;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.data.AbandonCommitHelper;
import com.lorbefen.android.business.interview.data.MediaFilterUtil;
import com.lorbefen.android.business.interview.record.model.InterviewLocalManager;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.TimeUtils;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InterviewDataUtil {

    /**
     * Receives either an "answered/total" string such as "2/5", or null when there is no data, no
     * questions or no answered question.
     */
    public interface InterviewProgressCallback {
        void onGetInterviewProgress(@Nullable String progress);
    }

    public static final String TAG = "InterviewDataUtil";
    public static final int QUESTION_ANSWER_TYPE_ANSWERED = 0;
    public static final int QUESTION_ANSWER_TYPE_UNANSWERED = 1;

    /**
     * Each early return still calls the callback with null, so a caller waiting on the callback
     * always gets exactly one call.
     */
    public static void reportInterviewProgress(InterviewProgressCallback callback, InterviewQuestionBean.InterviewQuestionData questionData) {
        if (questionData == null) {
            LogUtil.d(TAG, "getInterviewProgress-questionData:NULL");
            callback.onGetInterviewProgress(null);
            return;
        }
        if (FP.empty(questionData.questions)) {
            LogUtil.w(TAG, "getInterviewProgress-questionData.questions:NULL");
            callback.onGetInterviewProgress(null);
            return;
        }

        StringBuilder progressBuilder = new StringBuilder();
        List<InterviewQuestionBean.InterviewQuestionData.Question> unansweredQuestion = new ArrayList<>();
        List<InterviewQuestionBean.InterviewQuestionData.Question> answeredQuestion = new ArrayList<>();
        // Splitting on answerMedia means total is simply the list size; for
        // createQuestionTestData's five questions, two with media, answered is 2 and total is 5.
        for (int j = 0; j < questionData.questions.size(); ++j) {
            if (questionData.questions.get(j).answerMedia != null) {
                answeredQuestion.add(questionData.questions.get(j));
            } else {
                unansweredQuestion.add(questionData.questions.get(j));
            }
        }

        int answeredQuestionSize = answeredQuestion.size();
        int totalQuestionSize = unansweredQuestion.size() + answeredQuestion.size();
        LogUtil.d(TAG, "getInterviewProgress-totalQuestionSize:" + totalQuestionSize);
        LogUtil.d(TAG, "getInterviewProgress-answeredQuestionSize:" + answeredQuestionSize);

        // With zero answered the callback gets null rather than "0/5", so callers see no progress
        // until one answer exists; the example above yields "2/5".
        if (answeredQuestionSize > 0) {
            callback.onGetInterviewProgress(progressBuilder.append(answeredQuestionSize).append("/").append(totalQuestionSize).toString());
        } else {
            callback.onGetInterviewProgress(null);
        }
    }

    /**
     * 计算视频面试总时长
     *
     * @param data question data
     * @return total minutes
     */
    public static int calculateInterviewTotalTimeInSeconds(@NonNull InterviewQuestionBean.InterviewQuestionData data) {
        int totalTime = 0;
        if (!FP.empty(data.questions)) {
            for (int i = 0, size = data.questions.size(); i < size; ++i) {
                totalTime += data.questions.get(i).questionMaxDuration;
            }
        } else {
            LogUtil.w(TAG, "calculateInterviewTotalTimeInSeconds-data.questions:NULL");
        }
        return totalTime / 60;
    }

    /**
     * Builds fixed sample data with five questions, IDs 1 to 5, where only 4 and 5 carry an empty
     * Media and so count as answered.
     */
    public static InterviewQuestionBean.InterviewQuestionData createQuestionTestData() {
        InterviewQuestionBean.InterviewQuestionData questionData = new InterviewQuestionBean.InterviewQuestionData();
        questionData.interviewID = "9";
        questionData.interviewJobTitle = "测试职位";
        questionData.interviewDeadline = 1673408760L;
        List<InterviewQuestionBean.InterviewQuestionData.Question> questions = new ArrayList<>();
        InterviewQuestionBean.InterviewQuestionData.Question question1 = new InterviewQuestionBean.InterviewQuestionData.Question();
        question1.questionID = 1;
        question1.answerMedia = null;
        questions.add(question1);
        InterviewQuestionBean.InterviewQuestionData.Question question2 = new InterviewQuestionBean.InterviewQuestionData.Question();
        question2.questionID = 2;
        question2.answerMedia = null;
        questions.add(question2);
        InterviewQuestionBean.InterviewQuestionData.Question question3 = new InterviewQuestionBean.InterviewQuestionData.Question();
        question3.questionID = 3;
        question3.answerMedia = null;
        questions.add(question3);
        InterviewQuestionBean.InterviewQuestionData.Question question4 = new InterviewQuestionBean.InterviewQuestionData.Question();
        question4.questionID = 4;
        question4.answerMedia = new Media();
        questions.add(question4);
        InterviewQuestionBean.InterviewQuestionData.Question question5 = new InterviewQuestionBean.InterviewQuestionData.Question();
        question5.questionID = 5;
        question5.answerMedia = new Media();
        questions.add(question5);
        questionData.questions = questions;
        return questionData;
    }

    /**
     * 根据mediaType过滤
     *
     * @param media     media
     * @param mediaType mediaType
     * @return 不一致或为空即为null
     */
    @Nullable
    public static IMedia filterMediaByType(@Nullable Media media, MediaType mediaType) {
        // Null media or a failed mediaJson check returns null before the type is compared.
        if ((media == null) || FP.empty(media.mediaJson)) {
            LogUtil.w(TAG, "filterMediaByType-media.mediaJson:NULL");
            return null;
        } else {
            // The requested type must equal the stored media.mediaType; on a match the JSON is
            // parsed into the class for that type, and a matching type other than VIDEO or FILE
            // falls through to null.
            if (mediaType.getType().equals(media.mediaType)) {
                if (MediaType.VIDEO.getType().equals(mediaType.getType())) {
                    return GsonUtil.StringToObject(media.mediaJson, Video.class);
                } else if (MediaType.FILE.getType().equals(mediaType.getType())) {
                    return GsonUtil.StringToObject(media.mediaJson, MediaFile.class);
                }
            } else {
                LogUtil.w(TAG, "filterMediaByType-mediaType.getType():" + mediaType.getType());
            }
        }
        return null;
    }

    /**
     * 根据题型获取题目媒体地址
     *
     * @param questionType 2:视频题取对应清晰度的视频地址  3:白板题取图片地址
     */
    @Nullable
    public static String filterMediaUrlByType(@Nullable Media media, int questionType, @NonNull VideoDefinition definition) {
        // Only question types 2 and 3 resolve a URL; any other type returns null without looking
        // at media.
        if (questionType == 2) {
            return MediaFilterUtil.filterVideoUrlByDefinition(media, definition);
        } else if (questionType == 3) {
            return MediaFilterUtil.filterImageUrl(media);
        }
        return null;
    }

    /**
     * 根据question类型过滤数据
     *
     * @param questionData data
     * @param type         0:answered, 1:unanswered
     */
    @Nullable
    public static InterviewQuestionBean.InterviewQuestionData filterQuestionsByAnswerType(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, @IntRange(from = QUESTION_ANSWER_TYPE_ANSWERED, to = QUESTION_ANSWER_TYPE_UNANSWERED) int type) {
        // Works on the result of questionData.clone(), so the list reassigned at the end belongs
        // to the clone and not to questionData. If cloning throws, the stack trace is printed and
        // null is returned.
        InterviewQuestionBean.InterviewQuestionData clone = null;
        try {
            clone = (InterviewQuestionBean.InterviewQuestionData) questionData.clone();
            List<InterviewQuestionBean.InterviewQuestionData.Question> list = new ArrayList<>();
            // A type outside 0 and 1 matches neither branch, which leaves the clone with an empty
            // question list.
            for (InterviewQuestionBean.InterviewQuestionData.Question question : clone.questions) {
                if (type == 0 && (question.answerMedia != null)) {
                    list.add(question);
                } else if ((1 == type) && question.answerMedia == null) {
                    list.add(question);
                }
            }
            clone.questions = list;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Counts questions whose answerMedia is non-null. The questions list must be non-null, and an
     * empty list returns 0.
     */
    public static int getAnsweredQuestionCount(@NonNull InterviewQuestionBean.InterviewQuestionData questionData) {
        List<InterviewQuestionBean.InterviewQuestionData.Question> answeredQuestion = new ArrayList<>();
        for (int j = 0; j < questionData.questions.size(); ++j) {
            if (questionData.questions.get(j).answerMedia != null) {
                answeredQuestion.add(questionData.questions.get(j));
            }
        }

        int answeredQuestionSize = answeredQuestion.size();
        return answeredQuestionSize;
    }

    public static String getHDDownloadUrl(Media media) {
        // The cast holds because filterMediaByType with VIDEO either parses into Video or returns
        // null.
        Video video = (Video) InterviewDataUtil.filterMediaByType(media, MediaType.VIDEO);
        if ((video == null) || FP.empty(video.playAddressList)) {
            LogUtil.w(TAG, "getDownloadUrl-video:NULL");
            return null;
        }
        // Takes the first entry whose definition is exactly "HD" and skips null entries; if none
        // matches, the first entry's playUrl is returned, for example the "SD" URL in a list
        // holding only SD and LD entries.
        for (Video.PlayAddress address : video.playAddressList) {
            if ((address != null) && "HD".equals(address.definition)) {
                return address.playUrl;
            }
        }
        // 都不符合时返回第一个
        return video.playAddressList.get(0).playUrl;
    }

    /**
     * Searches proceedList first, then completedList, and returns the index inside whichever list
     * matched, so the value does not say which list it came from. Returns -1 when neither list
     * holds the ID; both lists must be non-null.
     */
    public static int getInterviewIndexByID(@NonNull InterviewBeanData data, int interviewID) {
        for (int i = 0; i < data.proceedList.size(); ++i) {
            if (data.proceedList.get(i).interviewID == interviewID) {
                return i;
            }
        }
        for (int i = 0; i < data.completedList.size(); ++i) {
            if (data.completedList.get(i).interviewID == interviewID) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    public static void getInterviewProgress(String interviewID, @NonNull InterviewProgressCallback callback) {
        InterviewLocalManager.getAllQuestions(interviewID,
                questionData -> reportInterviewProgress(callback, questionData));
    }

    @Nullable
    public static InterviewQuestionBean.InterviewQuestionData.Question getQuestionByID(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, int questionID) {
        for (int i = 0; i < questionData.questions.size(); ++i) {
            if (questionData.questions.get(i).questionID == questionID) {
                return questionData.questions.get(i);
            }
        }
        return null;
    }

    /**
     * @return 如果没有找到返回 -1
     */
    public static int getQuestionIndexByID(@NonNull InterviewQuestionBean.InterviewQuestionData interviewQuestionData, int questionID) {
        for (int i = 0; i < interviewQuestionData.questions.size(); ++i) {
            if (interviewQuestionData.questions.get(i).questionID == questionID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param indexMode 题型：2 视频题，3 白板题，在对应题型的题目集合中查找；其他题型按题目列表查找
     * @return 如果没有找到返回 -1
     */
    public static int getQuestionIndexByID(@NonNull InterviewQuestionBean.InterviewQuestionData interviewQuestionData, int questionID, int indexMode) {
        InterviewQuestionBean.InterviewQuestionData.LocalQuestionStyle style = AbandonCommitHelper.getLocalQuestionStyle(interviewQuestionData, indexMode);
        if (style == null) {
            return getQuestionIndexByID(interviewQuestionData, questionID);
        }
        for (int i = 0; i < FP.length(style.questions); ++i) {
            if (style.questions.get(i).questionID == questionID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a 1-based position, so 0 rather than -1 means not found; the question at index 2
     * yields 3.
     */
    public static int getQuestionPositionByID(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, int questionID) {
        for (int i = 0; i < questionData.questions.size(); ++i) {
            if (questionData.questions.get(i).questionID == questionID) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Mirrors getAnsweredQuestionCount, counting questions whose answerMedia is null, so for the
     * same data the two counts add up to the list size.
     */
    public static int getUnansweredQuestionCount(@NonNull InterviewQuestionBean.InterviewQuestionData questionData) {
        List<InterviewQuestionBean.InterviewQuestionData.Question> unansweredQuestion = new ArrayList<>();
        for (int j = 0; j < questionData.questions.size(); ++j) {
            if (questionData.questions.get(j).answerMedia == null) {
                unansweredQuestion.add(questionData.questions.get(j));
            }
        }

        int unansweredQuestionSize = unansweredQuestion.size();
        return unansweredQuestionSize;
    }

    /**
     * An empty list gives false because the count must be above 0; with five questions all true
     * only when all five have answerMedia.
     */
    public static boolean hasAnsweredQuestionOnly(@NonNull InterviewQuestionBean.InterviewQuestionData questionData) {
        List<InterviewQuestionBean.InterviewQuestionData.Question> answeredQuestion = new ArrayList<>();
        for (int j = 0; j < questionData.questions.size(); ++j) {
            if (questionData.questions.get(j).answerMedia != null) {
                answeredQuestion.add(questionData.questions.get(j));
            }
        }

        int answeredQuestionSize = answeredQuestion.size();

        return (answeredQuestionSize > 0) && (answeredQuestionSize == questionData.questions.size());
    }

    /**
     * Like hasAnsweredQuestionOnly, an empty list gives false, so for empty data neither method
     * returns true.
     */
    public static boolean hasUnansweredQuestionOnly(@NonNull InterviewQuestionBean.InterviewQuestionData questionData) {
        List<InterviewQuestionBean.InterviewQuestionData.Question> unansweredQuestion = new ArrayList<>();
        for (int j = 0; j < questionData.questions.size(); ++j) {
            if (questionData.questions.get(j).answerMedia == null) {
                unansweredQuestion.add(questionData.questions.get(j));
            }
        }

        int unansweredQuestionSize = unansweredQuestion.size();

        return (unansweredQuestionSize > 0) && (unansweredQuestionSize == questionData.questions.size());
    }

    /**
     * 检查程序运行权限
     *
     * @param skipQuestionMediaCheck 是否跳过题目视频的存在性检测
     */
    public static boolean isAllRight(InterviewQuestionBean.InterviewQuestionData questionData, Fragment fragment, boolean skipQuestionMediaCheck) {
        // Each passing check ORs in one digit of 0x11111; for example camera and audio granted but
        // storage not gives 0x10111, which does not equal 0x11111, so the result is false.
        int result = 0;
        RxPermissions rxPermissions = new RxPermissions(fragment);
        // each check sets its own hex digit; all five must be set
        if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            result |= 0x10000;
        }
        if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            result |= 0x1000;
        }
        if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            result |= 0x100;
        }
        // The storage check is called with 800 and counts like any permission, so too little space
        // fails the whole result.
        if (FileManagerUtil.isThereEnoughAvailableSize(800)) {
            result |= 0x10;
        }
        // Null questionData always leaves the lowest digit unset and so returns false, even when
        // skipQuestionMediaCheck is true.
        if ((questionData != null) && (isQuestionMediaDownload(questionData) || skipQuestionMediaCheck)) {
            result |= 0x1;
        }
        return result == 0x11111;
    }

    /**
     * 检测录制视频时长是否在限定范围内
     *
     * @param filePath 视频路径
     * @param minimum  最短时长,秒
     * @param maximum  最长时长,秒
     */
    public static boolean isQuestionMediaAllowedByLimitTime(Context context, String filePath, int minimum, int maximum) {
        if (context == null) {
            LogUtil.w(TAG, "isQuestionMediaAllowedByLimitTime-context:NULL");
            return false;
        }
        if (FP.empty(filePath)) {
            LogUtil.w(TAG, "isQuestionMediaAllowedByLimitTime-filePath:NULL");
            return false;
        }

        // The value from getMediaDuration is divided by 1000 with truncation before comparing
        // against second bounds, so 59999 becomes 59 and fails a minimum of 60. Both bounds are
        // inclusive, so a duration equal to minimum or maximum passes.
        long duration = MediaUtils.getMediaDuration(filePath) / 1000;
        if (duration < minimum) {
            // The toast text carries the violated bound formatted by TimeUtils.formatTime, not the
            // measured duration.
            new QJToast(context).setText(context.getString(R.string.interview_question_answer_time_limit_min, TimeUtils.formatTime((long) minimum))).show();
            return false;
        }
        if (duration > maximum) {
            new QJToast(context).setText(context.getString(R.string.interview_question_answer_time_limit_max, TimeUtils.formatTime((long) maximum))).show();
            return false;
        }
        return true;
    }

    /**
     * 是否已经下载视频
     */
    public static boolean isQuestionMediaDownload(@NonNull InterviewQuestionBean.InterviewQuestionData data) {
        String downloadUrl;
        int size = FP.length(data.questions);
        int size1 = FP.length(data.commonMedias);
        for (int i = 0; i < size; ++i) {
            if (data.questions.get(i).questionMedia != null) {
                downloadUrl = data.questions.get(i).questionMedia.mediaLocalPath;
                if (FP.empty(downloadUrl)) {
                    return false;
                } else {
                    if (!new File(downloadUrl).exists()) {
                        return false;
                    }
                }
                LogUtil.d(TAG, "isQuestionMediaDownload-downloadUrl:" + downloadUrl);
            }
        }

        // Common medias are checked after question medias with the same rule, so both groups must
        // be present on disk for true.
        for (int i = 0; i < size1; ++i) {
            if (data.commonMedias.get(i).questionCommonMediaObject != null) {
                downloadUrl = data.commonMedias.get(i).questionCommonMediaObject.mediaLocalPath;
                if (FP.empty(downloadUrl)) {
                    return false;
                } else {
                    if (!new File(downloadUrl).exists()) {
                        return false;
                    }
                }
                LogUtil.d(TAG, "isQuestionMediaDownload-downloadUrl:" + downloadUrl);
            }
        }

        return true;
    }

    /**
     * @param questionData data
     * @param type         0:answered, 1:unanswered
     */
    @Nullable
    public static List<InterviewQuestionBean.InterviewQuestionData.Question> listQuestionByType(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, @IntRange(from = QUESTION_ANSWER_TYPE_ANSWERED, to = QUESTION_ANSWER_TYPE_UNANSWERED) int type) {
        if (FP.empty(questionData.questions)) {
            LogUtil.w(TAG, "filterQuestionsByAnswerType-questionData.questions:NULL");
            return null;
        }
        List<InterviewQuestionBean.InterviewQuestionData.Question> list = new ArrayList<>();
        for (InterviewQuestionBean.InterviewQuestionData.Question question : questionData.questions) {
            if (type == 0 && (question.answerMedia != null)) {
                list.add(question);
            } else if ((1 == type) && question.answerMedia == null) {
                list.add(question);
            }
        }
        return list;
    }

    /**
     * Replaces the first question with the same ID by modifyQuestion; if no ID matches, the list
     * is left as it was.
     */
    public static void setQuestionByID(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, @NonNull InterviewQuestionBean.InterviewQuestionData.Question modifyQuestion) {
        if (FP.empty(questionData.questions)) {
            return;
        }
        for (int i = 0; i < questionData.questions.size(); ++i) {
            if (questionData.questions.get(i).questionID == modifyQuestion.questionID) {
                questionData.questions.set(i, modifyQuestion);
                return;
            }
        }
    }

    /**
     * 设置 questionData 本地视频地址
     */
    public static void setQuestionMediaUrl(InterviewQuestionBean.InterviewQuestionData questionData, int modifyQuestionID, String modifyQuestionMediaUrl) {
        LogUtil.d(TAG, "setQuestionMediaUrl-modifyQuestionID:" + modifyQuestionID);
        LogUtil.d(TAG, "setQuestionMediaUrl-modifyQuestionMediaUrl:" + modifyQuestionMediaUrl);
        if (questionData == null) {
            LogUtil.e(TAG, "setQuestionMediaUrl-questionData:NULL");
            return;
        }
        if (FP.empty(questionData.questions)) {
            LogUtil.e(TAG, "setQuestionMediaUrl-questionData.questions:NULL");
            return;
        }
        for (int index = 0; index < questionData.questions.size(); ++index) {
            if (questionData.questions.get(index).questionID == modifyQuestionID) {
                if (questionData.questions.get(index).answerMedia != null) {
                    questionData.questions.get(index).answerMedia.mediaLocalPath = modifyQuestionMediaUrl;
                } else {
                    Media media = new Media();
                    media.mediaLocalPath = modifyQuestionMediaUrl;
                    questionData.questions.get(index).answerMedia = media;
                }
                break;
            }
        }
    }

    /**
     * 根据 ID 重新排序 data
     */
    public static void setQuestionOrder(InterviewQuestionBean.InterviewQuestionData data, List<Integer> originalOrder) {
        if (data == null) {
            LogUtil.e(TAG, "setQuestionOrder-questionData:NULL");
            return;
        }
        List<InterviewQuestionBean.InterviewQuestionData.Question> temp = new ArrayList<>();
        for (int i = 0; i < originalOrder.size(); ++i) {
            temp.add(InterviewDataUtil.getQuestionByID(data, originalOrder.get(i)));
        }
        data.questions = temp;
    }

    /**
     * 重置tips
     */
    public static void setQuestionTipByID(@NonNull InterviewQuestionBean.InterviewQuestionData questionData, int questionID, @NonNull String tips) {
        if (FP.empty(questionData.questions)) {
            LogUtil.w(TAG, "setQuestionTipByID-questionData.questions:NULL");
            return;
        }
        for (int i = 0; i < questionData.questions.size(); ++i) {
            if (questionID == questionData.questions.get(i).questionID) {
                questionData.questions.get(i).questionTip = tips;
                questionData.questions.get(i).hasTip = true;
                return;
            }
        }
    }

}
