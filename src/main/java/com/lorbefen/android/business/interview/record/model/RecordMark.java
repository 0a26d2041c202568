/*
 * Holds the timing marks for one answered question: when it was viewed, when answering started and
 * ended, pause intervals, and spells in the background. Gson reads and writes it under the
 * serialized names, and Android's Parcel passes it between components. The Parcel constructor and
 * writeToParcel must keep the same field order. fillNull gives a copy for upload in which unset
 * zero times become null.
 */
package com.lorbefen.android.business.interview.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *      作答打点信息
 * </pre>
 */
public class RecordMark implements Parcelable {
    // 题目查看开始时间
    @SerializedName("viewStart")
    public Long listenAt;

    // 题目查看结束时间
    @SerializedName("viewEnd")
    public Long listenDoneAt;

    // 点击开始回答按钮的时间点
    @SerializedName("answerStart")
    public Long answerAt;

    // 作答结束时间
    @SerializedName("answerEnd")
    public Long answerEnd;

    // 打点暂停了几次
    @SerializedName("pauseList")
    public List<PauseLog> pauseAt;

    // 进入后台了几次
    @SerializedName("backgroundList")
    public List<BackgroundLog> backgroundAt;

    // 统一提交时, 用于倒序找打点使用
    public Integer repeatCount;

    // 统一提交时, 用于标记是否使用了部分上传(本地上传)
    @SerializedName("local")
    public boolean localUpload;

    // 题目id
    public Integer questionId;

    /**
     * Zero is the "not yet recorded" value for every time and id, and both lists start empty, so a
     * fresh mark can be parceled at once.
     */
    public RecordMark() {
        listenAt = 0L;
        listenDoneAt = 0L;
        answerAt = 0L;
        pauseAt = new ArrayList<>();
        backgroundAt = new ArrayList<>();
        answerEnd = 0L;
        repeatCount = 0;
        localUpload = false;
        questionId = 0;
    }

    /**
     * 将为0的值置为null
     */
    public RecordMark fillNull() {
        // A new instance is filled rather than this one changed, so the zeros stay in place for
        // local use. For example, listenAt 0 and answerAt 5000 give a copy with listenAt null and
        // answerAt 5000.
        RecordMark newMark = new RecordMark();
        if (listenAt != null && listenAt == 0) {
            newMark.listenAt = null;
        }else {
            newMark.listenAt = listenAt;
        }
        if (listenDoneAt != null && listenDoneAt == 0) {
            newMark.listenDoneAt = null;
        }else {
            newMark.listenDoneAt = listenDoneAt;
        }
        if (answerAt != null && answerAt == 0) {
            newMark.answerAt = null;
        }else {
            newMark.answerAt = answerAt;
        }
        // The lists are shared by reference, not copied, so a change to one mark's pause or
        // background list shows in the other.
        newMark.pauseAt = pauseAt;
        newMark.backgroundAt = backgroundAt;
        if (answerEnd != null && answerEnd == 0) {
            newMark.answerEnd = null;
        }else {
            newMark.answerEnd = answerEnd;
        }
        newMark.repeatCount = repeatCount;
        newMark.localUpload = localUpload;
        newMark.questionId = questionId;
        return newMark;
    }

    /**
     * this() runs first, but every field is then read back in the exact order writeToParcel wrote
     * it, so the defaults are all replaced.
     */
    public RecordMark(Parcel in) {
        this();
        listenAt = in.readLong();
        listenDoneAt = in.readLong();
        answerAt = in.readLong();
        pauseAt = in.createTypedArrayList(PauseLog.CREATOR);
        backgroundAt = in.createTypedArrayList(BackgroundLog.CREATOR);
        answerEnd = in.readLong();
        repeatCount = in.readInt();
        localUpload = in.readByte() != 0;
        questionId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong and writeInt unbox the Long and Integer fields, so all of them must be
        // non-null here. A mark returned by fillNull with null times would throw
        // NullPointerException.
        dest.writeLong(listenAt);
        dest.writeLong(listenDoneAt);
        dest.writeLong(answerAt);
        dest.writeTypedList(pauseAt);
        dest.writeTypedList(backgroundAt);
        dest.writeLong(answerEnd);
        dest.writeInt(repeatCount);
        dest.writeByte((byte) (localUpload ? 1 : 0));
        dest.writeInt(questionId);
    }

    /**
     * Creating a mark for a question stamps the viewing start with the current epoch milliseconds.
     * The other times stay 0 until set.
     */
    public RecordMark(int questionId) {
        this();
        this.questionId = questionId;
        this.listenAt = System.currentTimeMillis();
    }

    public static final Creator<RecordMark> CREATOR = new Creator<RecordMark>() {
        @Override
        public RecordMark createFromParcel(Parcel in) {
            return new RecordMark(in);
        }

        @Override
        public RecordMark[] newArray(int size) {
            return new RecordMark[size];
        }
    };

    /**
     * One pause interval. pauseStart is set when the pause begins, and pauseEnd stays 0 until it
     * is filled in.
     */
    public static class PauseLog implements Parcelable, Serializable {
        public Long pauseStart = 0L;
        public Long pauseEnd = 0L;

        public PauseLog(long time) {
            this.pauseStart = time;
        }

        public PauseLog(Parcel in) {
            pauseStart = in.readLong();
            pauseEnd = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(pauseStart);
            dest.writeLong(pauseEnd);
        }

        public static final Creator<PauseLog> CREATOR = new Creator<PauseLog>() {
            @Override
            public PauseLog createFromParcel(Parcel in) {
                return new PauseLog(in);
            }

            @Override
            public PauseLog[] newArray(int size) {
                return new PauseLog[size];
            }
        };
    }

    /**
     * One spell in the background. backgroundEnd stays null until the app returns to the
     * foreground.
     */
    public static class BackgroundLog implements Parcelable, Serializable {
        @SerializedName("enterBackground")
        public Long backgroundAt;
        @SerializedName("enterForeground")
        public Long backgroundEnd;

        public BackgroundLog(long time) {
            this.backgroundAt = time;
        }

        public BackgroundLog(Parcel in) {
            backgroundAt = in.readLong();
            // readValue matches writeValue, which records a type tag, so a null end survives the
            // round trip. backgroundAt uses readLong because it is always set by the constructor.
            backgroundEnd = (Long) in.readValue(Long.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // backgroundAt must be non-null, since writeLong unboxes it, while backgroundEnd may
            // be null through writeValue.
            dest.writeLong(backgroundAt);
            dest.writeValue(backgroundEnd);
        }

        public static final Creator<BackgroundLog> CREATOR = new Creator<BackgroundLog>() {
            @Override
            public BackgroundLog createFromParcel(Parcel in) {
                return new BackgroundLog(in);
            }

            @Override
            public BackgroundLog[] newArray(int size) {
                return new BackgroundLog[size];
            }
        };
    }
}
