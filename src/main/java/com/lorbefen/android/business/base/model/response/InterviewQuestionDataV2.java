/*
 * Holds one interview's questions as three separate style objects (video, coding and fix) plus a
 * shared media list, filled by Gson from JSON and passed between Android components as a
 * Parcelable. writeToParcel and the parcel constructor must handle the fields in the same order,
 * since a Parcel is read back purely by position. clone gives each non-null style object and each
 * media element its own clone, so changes to those in the copy do not reach the original.
 */
package com.lorbefen.android.business.base.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.interview.record.model.AnswerMarkModel;
import com.lorbefen.android.business.interview.record.presenter.InterviewAnswerType;

import java.util.ArrayList;
import java.util.List;

public class InterviewQuestionDataV2 implements Parcelable, Cloneable {

    public String interviewID;

    public long interviewJobID;

    public String interviewJobTitle;

    /**
     * Gson runs the no-argument constructor, so a JSON without allowMultiAnswer leaves this true.
     */
    @SerializedName("allowMultiAnswer")
    public boolean interviewAllowedMultiAnswer = true;

    @SerializedName("interviewExpiredAt")
    public long interviewDeadline;

    /**
     * Each style field holds a single object rather than a list; a key missing from the JSON
     * leaves that field null.
     */
    @SerializedName("videoStyle")
    public InterviewQuestionBean.InterviewQuestionData.VideoStyle videoStyleQuestion;

    @SerializedName("codingStyle")
    public InterviewQuestionBean.InterviewQuestionData.CodingStyle codingStyleQuestion;

    @SerializedName("fixStyle")
    public InterviewQuestionBean.InterviewQuestionData.FixStyle fixStyleQuestion;

    @SerializedName("mediaList")
    public List<InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap> commonMedias;

    public InterviewAnswerType interviewAnswerType;

    /**
     * Created up front so a newly constructed instance has a mark model; reading from a parcel
     * replaces it, possibly with null.
     */
    public AnswerMarkModel answerMarkModel = new AnswerMarkModel();

    public InterviewQuestionDataV2() {
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies all fields by reference; the steps below replace the style objects
        // and the media list, while answerMarkModel stays shared with the original.
        InterviewQuestionDataV2 interviewQuestionData = (InterviewQuestionDataV2) super.clone();

        interviewQuestionData.interviewAnswerType = this.interviewAnswerType;

        // Each style is cloned only when present; a null style stays null in the copy because
        // super.clone already copied that null.
        if (this.videoStyleQuestion != null) {
            interviewQuestionData.videoStyleQuestion = (InterviewQuestionBean.InterviewQuestionData.VideoStyle) this.videoStyleQuestion.clone();
        }
        if (this.codingStyleQuestion != null) {
            interviewQuestionData.codingStyleQuestion = (InterviewQuestionBean.InterviewQuestionData.CodingStyle) this.codingStyleQuestion.clone();
        }
        if (this.fixStyleQuestion != null) {
            interviewQuestionData.fixStyleQuestion = (InterviewQuestionBean.InterviewQuestionData.FixStyle) this.fixStyleQuestion.clone();
        }

        if (this.commonMedias != null) {
            // The new list is sized to the source list so the loop adds every element without the
            // list growing.
            interviewQuestionData.commonMedias = new ArrayList<>(commonMedias.size());
            for (int i = 0; i < commonMedias.size(); i++) {
                interviewQuestionData.commonMedias.add((InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap) this.commonMedias.get(i).clone());
            }
        }

        return interviewQuestionData;
    }

    public InterviewQuestionDataV2(Parcel source) {
        interviewID = source.readString();
        interviewJobID = source.readLong();
        interviewJobTitle = source.readString();
        // The boolean travels as an int, 1 for true and 0 for false.
        interviewAllowedMultiAnswer = source.readInt() > 0;
        interviewDeadline = source.readLong();
        // readParcelable returns null where writeParcelable wrote null, so an absent style stays
        // absent; the three reads must keep the video, coding, fix order used when writing.
        videoStyleQuestion = source.readParcelable(InterviewQuestionBean.InterviewQuestionData.VideoStyle.class.getClassLoader());
        codingStyleQuestion = source.readParcelable(InterviewQuestionBean.InterviewQuestionData.CodingStyle.class.getClassLoader());
        fixStyleQuestion = source.readParcelable(InterviewQuestionBean.InterviewQuestionData.FixStyle.class.getClassLoader());
        commonMedias = source.createTypedArrayList(InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap.CREATOR);
        // Converts the written int back to the enum; see getInterviewAnswerType for the mapping.
        interviewAnswerType = getInterviewAnswerType(source.readInt());
        answerMarkModel = source.readParcelable(AnswerMarkModel.class.getClassLoader());
    }

    public static final Creator<InterviewQuestionDataV2> CREATOR = new Creator<InterviewQuestionDataV2>() {
        @Override
        public InterviewQuestionDataV2 createFromParcel(Parcel source) {
            return new InterviewQuestionDataV2(source);
        }

        @Override
        public InterviewQuestionDataV2[] newArray(int size) {
            return new InterviewQuestionDataV2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(interviewID);
        dest.writeLong(interviewJobID);
        dest.writeString(interviewJobTitle);
        dest.writeInt(interviewAllowedMultiAnswer ? 1 : 0);
        dest.writeLong(interviewDeadline);
        dest.writeParcelable(videoStyleQuestion, flags);
        dest.writeParcelable(codingStyleQuestion, flags);
        dest.writeParcelable(fixStyleQuestion, flags);
        dest.writeTypedList(commonMedias);
        // A null answer type is written as TYPE_NORMAL's code, so a restored instance never has a
        // null answer type.
        dest.writeInt((interviewAnswerType == null ? InterviewAnswerType.TYPE_NORMAL : interviewAnswerType).getType());
        dest.writeParcelable(answerMarkModel, flags);
    }

    /**
     * Reading 1 gives TYPE_RETRY and 2 gives TYPE_CONTINUE; every other int, for example 0 or 9,
     * becomes TYPE_NORMAL.
     */
    private InterviewAnswerType getInterviewAnswerType(int type) {
        switch (type) {
            case 1:
                return InterviewAnswerType.TYPE_RETRY;
            case 2:
                return InterviewAnswerType.TYPE_CONTINUE;
            default:
                return InterviewAnswerType.TYPE_NORMAL;
        }
    }
}
