/*
 * Builds analytics events for the interview recording room and sends them through QJReport as
 * click, expose or custom events. Every event carries the job number and name from two static
 * fields, which setJDInfo overwrites. Call setJDInfo before logging, or events carry whatever was
 * stored last (null before any call). Click events start from createClickInfo, which adds both job
 * arguments, while expose and custom events add them by hand. The two play logs call
 * MediaUtils.getMediaDuration at call time before reporting.
 */
package com.lorbefen.android.business.interview.record.presenter;

import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.ExposeInfo;
import com.lorbefen.android.utils.MediaUtils;

public class InterviewRoomLogUtil {

    /**
     * Shared by every caller in the process, so a later setJDInfo call changes the job arguments
     * of all events sent after it.
     */
    public static String mJdNo;
    public static String mJdName;

    /**
     * Takes the name first and the number second, the reverse of the field order above, so swapped
     * arguments mislabel events without any error.
     */
    public static void setJDInfo(String jdName, String jdNo) {
        mJdName = jdName;
        mJdNo = jdNo;
    }

    /**
     * Every click event starts here, so both job arguments go out even when the caller adds
     * nothing else, as in closeClickLog.
     */
    public static ClickInfo createClickInfo(String eventId) {
        ClickInfo info = new ClickInfo(eventId);
        info.addArgs("jdno", mJdNo);
        info.addArgs("jdname", mJdName);
        return info;
    }

    public static void startAnswerClickLog(String title, int position) {
        ClickInfo info = createClickInfo("click_video_start_answer");
        // Callers pass a zero-based position and the report is one-based, so position 0 is sent as
        // "1".
        info.addArgs("number", String.valueOf(position + 1));
        info.addArgs("title", title);
        QJReport.click(info);
    }

    public static void switchCameraClickLog(String title, int position, int type) {
        ClickInfo info = createClickInfo("click_video_switch_camera");
        info.addArgs("number", String.valueOf(position + 1));
        info.addArgs("title", title);
        info.addArgs("type", String.valueOf(type));
        QJReport.click(info);
    }

    public static void closeClickLog() {
        ClickInfo info = createClickInfo("click_video_suspend");
        QJReport.click(info);
    }

    public static void closeDialogExposeLog() {
        // Expose events have no helper, so the job arguments are repeated here and in both volume
        // methods; a new shared argument must be added in each place.
        ExposeInfo info = new ExposeInfo("show_open_suspend");
        info.addArgs("jdno", mJdNo);
        info.addArgs("jdname", mJdName);
        QJReport.expose(info);
    }

    public static void closeDialogClickLog(int type, int from) {
        ClickInfo info = createClickInfo("click_video_goout");
        info.addArgs("type", String.valueOf(type));
        info.addArgs("from", String.valueOf(from));
        QJReport.click(info);
    }

    public static void teleprompterClickLog(String title, int type) {
        ClickInfo info = createClickInfo("teleprompter");
        info.addArgs("title", title);
        info.addArgs("type", String.valueOf(type));
        QJReport.click(info);
    }

    public static void completeClickLog(String title, int position) {
        ClickInfo info = createClickInfo("click_video_complete");
        info.addArgs("number", String.valueOf(position + 1));
        info.addArgs("title", title);
        QJReport.click(info);
    }

    public static void againAnswerClickLog(String title, int position) {
        ClickInfo info = createClickInfo("click_video_again_answer");
        info.addArgs("number", String.valueOf(position + 1));
        info.addArgs("title", title);
        QJReport.click(info);
    }

    public static void uploadClickLog(String title, int position) {
        ClickInfo info = createClickInfo("click_video_local_upload");
        info.addArgs("title", title);
        // The number is the position unchanged, so position 2 is sent as "2".
        info.addArgs("number", String.valueOf(position));
        QJReport.click(info);
    }

    /**
     * 音量过低弹窗曝光
     */
    public static void volumeDialogExpose(String roomId, int roomType) {
        ExposeInfo info = new ExposeInfo("show_video_volume_pop");
        info.addArgs("jdno", mJdNo);
        info.addArgs("jdname", mJdName);
        info.addArgs("intview_id", roomId);
        info.addArgs("type", String.valueOf(roomType));
        QJReport.expose(info);
    }

    /**
     * 音量过低提示条曝光
     */
    public static void volumeToastExpose(String roomId, int roomType, long time) {
        ExposeInfo info = new ExposeInfo("show_video_volume_toast");
        info.addArgs("jdno", mJdNo);
        info.addArgs("jdname", mJdName);
        info.addArgs("intview_id", roomId);
        info.addArgs("type", String.valueOf(roomType));
        // Time is reported exactly as passed in, with no unit conversion.
        info.addArgs("time", String.valueOf(time));
        QJReport.expose(info);
    }

    public static void problemVideoPlayLog(InterviewQuestionBean.InterviewQuestionData.Question question ,int position) {
        // Dereferences question and its questionMedia, so both must be non-null; the duration is
        // read from the local media path.
        long duration = MediaUtils.getMediaDuration(question.questionMedia.mediaLocalPath);
        CustomInfo info = new CustomInfo("b_problem_video");
        info.addArgs("jdno", mJdNo);
        info.addArgs("jdname", mJdName);
        info.addArgs("number", String.valueOf(position + 1));
        info.addArgs("title", question.questionTitle);
        // Integer division by 1000 drops the remainder, so 4500 becomes "4" and any value under
        // 1000 becomes "0".
        info.addArgs("time", String.valueOf(duration / 1000L));
        QJReport.custom(info);
    }

    public static void interviewVideoPlayLog(String url, int type) {
        // Reads the duration from the given url, then cuts it to whole thousands as in
        // problemVideoPlayLog.
        long duration = MediaUtils.getMediaDuration(url);
        CustomInfo info = new CustomInfo("b_interview_video");
        info.addArgs("jdno", mJdNo);
        info.addArgs("jdname", mJdName);
        info.addArgs("type", String.valueOf(type));
        info.addArgs("time", String.valueOf(duration / 1000L));
        QJReport.custom(info);
    }
}
