/*
 * Holds the timing marks of one interview: an ExamLog with a first-entry and a last-exit ExamMark
 * for the preparation page, and a list of per-question RecordMark entries that callers append to
 * and read from the end. Gson maps the two fields to the JSON keys "exam" and "questionLogList".
 * The Parcelable methods carry the same two fields between Android components. The no-argument
 * constructor fills both fields, so a new model starts with neither of them null, while the Parcel
 * constructor takes whatever was written.
 */
package com.lorbefen.android.business.interview.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AnswerMarkModel implements Parcelable {

    /**
     * 面试页面（准备环节，非作答过程）进入时间打点
     */
    @SerializedName("exam")
    public ExamLog examLog;
    /**
     * 作答打点信息
     */
    @SerializedName("questionLogList")
    public List<RecordMark> answerMarkList;

    public AnswerMarkModel() {
        examLog = new ExamLog();
        answerMarkList = new ArrayList<>();
    }

    /**
     * 去除未使用的后台打点
     */
    public void clearLastBackgroundLog() {
        // Only the last background entry of each mark is examined, and it is removed when its
        // backgroundEnd is null; earlier entries are kept even if they are open. Marks whose list
        // is null or empty are skipped.
        for (RecordMark recordLog : answerMarkList) {
            if (recordLog.backgroundAt == null || recordLog.backgroundAt.isEmpty()) {
                continue;
            }
            // 最后一次进入后台后未回到前台的打点
            RecordMark.BackgroundLog backgroundLog = recordLog.backgroundAt.get(recordLog.backgroundAt.size() - 1);
            if (backgroundLog.backgroundEnd == null) {
                recordLog.backgroundAt.remove(recordLog.backgroundAt.size() - 1);
            }
        }
    }

    /**
     * Returns the most recently appended mark, or null when the list is empty, so callers must
     * check for null.
     */
    public RecordMark getLastRecordMark() {
        if (answerMarkList.size() > 0) {
            return answerMarkList.get(answerMarkList.size() - 1);
        }

        return null;
    }

    /**
     * Appends a mark for a question answered by local upload. Listen, listen-done, answer and
     * answer-end all get the same current time, so every phase has zero duration.
     */
    public void newLocalRecord(int questionId) {
        RecordMark fakeMark = new RecordMark();
        fakeMark.questionId = questionId;
        fakeMark.localUpload = true;// 标记本次作答为本地上传
        long currentTime = System.currentTimeMillis();
        fakeMark.listenAt = currentTime;
        fakeMark.listenDoneAt = currentTime;
        fakeMark.answerAt = currentTime;
        fakeMark.answerEnd = currentTime;
        answerMarkList.add(fakeMark);
    }

    /**
     * Reads the two fields in the order writeToParcel writes them; changing one side without the
     * other breaks unparcelling.
     */
    public AnswerMarkModel(Parcel in) {
        examLog = in.readParcelable(ExamLog.class.getClassLoader());
        answerMarkList = in.createTypedArrayList(RecordMark.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(examLog, flags);
        dest.writeTypedList(answerMarkList);
    }

    public static final Creator<AnswerMarkModel> CREATOR = new Creator<AnswerMarkModel>() {
        @Override
        public AnswerMarkModel createFromParcel(Parcel in) {
            return new AnswerMarkModel(in);
        }

        @Override
        public AnswerMarkModel[] newArray(int size) {
            return new AnswerMarkModel[size];
        }
    };

    public @interface UploadType {
        int RECORD = 0;// 录制上传
        int LOCAL = 1;// 本地上传
    }

    public static class ExamLog implements Parcelable {
        /**
         * 面试页面首次进入
         */
        @SerializedName("first")
        public ExamMark firstLog;
        /**
         * 面试页面最后一次离开
         */
        @SerializedName("last")
        public ExamMark lastLog;

        public ExamLog() {
            firstLog = new ExamMark();
            lastLog = new ExamMark();
        }

        public ExamLog(Parcel in) {
            firstLog = in.readParcelable(ExamMark.class.getClassLoader());
            lastLog = in.readParcelable(ExamMark.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(firstLog, flags);
            dest.writeParcelable(lastLog, flags);
        }

        public static final Creator<ExamLog> CREATOR = new Creator<ExamLog>() {
            @Override
            public ExamLog createFromParcel(Parcel in) {
                return new ExamLog(in);
            }

            @Override
            public ExamLog[] newArray(int size) {
                return new ExamLog[size];
            }
        };
    }
}
