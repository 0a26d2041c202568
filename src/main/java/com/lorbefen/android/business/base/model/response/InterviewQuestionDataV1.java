/*
 * Holds one interview's question set, filled by Gson from JSON through the serialized names and
 * passed between Android components as a Parcelable. The parcel constructor must read the fields
 * in exactly the order writeToParcel writes them, because a Parcel carries no field names. clone
 * returns a copy whose question and media lists are new lists of cloned elements, so changing the
 * copy's lists leaves the original's lists alone.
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

public class InterviewQuestionDataV1 implements Parcelable, Cloneable {

    public String interviewID;

    public long interviewJobID;

    public String interviewJobTitle;

    /**
     * Gson runs the no-argument constructor, so when the JSON has no allowMultiAnswer key this
     * stays true instead of false.
     */
    @SerializedName("allowMultiAnswer")
    public boolean interviewAllowedMultiAnswer = true;

    @SerializedName("interviewExpiredAt")
    public long interviewDeadline;

    @SerializedName("questionList")
    public List<InterviewQuestionBean.InterviewQuestionData.Question> questions;

    @SerializedName("mediaList")
    public List<InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap> commonMedias;

    public InterviewAnswerType interviewAnswerType;

    /**
     * Created up front so a newly constructed instance already has a mark model; the parcel
     * constructor overwrites it with whatever was written, which may be null.
     */
    public AnswerMarkModel answerMarkModel = new AnswerMarkModel();

    public InterviewQuestionDataV1() {
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference; the steps below swap in new lists so the
        // copy owns them, while answerMarkModel still points at the same object as the original.
        InterviewQuestionDataV1 interviewQuestionData = (InterviewQuestionDataV1) super.clone();

        interviewQuestionData.interviewAnswerType = this.interviewAnswerType;

        if (this.questions != null) {
            interviewQuestionData.questions = new ArrayList<>(this.questions.size());
            for (int i = 0; i < this.questions.size(); i++) {
                // Each element is cloned through its own clone method, so a null element in the
                // list would throw a NullPointerException here.
                interviewQuestionData.questions.add((InterviewQuestionBean.InterviewQuestionData.Question) this.questions.get(i).clone());
            }
        }

        if (this.commonMedias != null) {
            interviewQuestionData.commonMedias = new ArrayList<>(this.commonMedias.size());
            for (int i = 0; i < this.commonMedias.size(); i++) {
                interviewQuestionData.commonMedias.add((InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap) this.commonMedias.get(i).clone());
            }
        }

        return interviewQuestionData;
    }

    public InterviewQuestionDataV1(Parcel source) {
        interviewID = source.readString();
        interviewJobID = source.readLong();
        interviewJobTitle = source.readString();
        // The boolean travels as an int: writeToParcel sends 1 for true and 0 for false.
        interviewAllowedMultiAnswer = source.readInt() > 0;
        interviewDeadline = source.readLong();
        // A list written as null by writeTypedList comes back as null, so a missing list survives
        // the round trip.
        questions = source.createTypedArrayList(InterviewQuestionBean.InterviewQuestionData.Question.CREATOR);
        commonMedias = source.createTypedArrayList(InterviewQuestionBean.InterviewQuestionData.CommonMediaWrap.CREATOR);
        // Turns the int written by writeToParcel back into the enum through
        // getInterviewAnswerType.
        interviewAnswerType = getInterviewAnswerType(source.readInt());
        answerMarkModel = source.readParcelable(AnswerMarkModel.class.getClassLoader());
    }

    public static final Creator<InterviewQuestionDataV1> CREATOR = new Creator<InterviewQuestionDataV1>() {
        @Override
        public InterviewQuestionDataV1 createFromParcel(Parcel source) {
            return new InterviewQuestionDataV1(source);
        }

        @Override
        public InterviewQuestionDataV1[] newArray(int size) {
            return new InterviewQuestionDataV1[size];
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
        dest.writeTypedList(questions);
        dest.writeTypedList(commonMedias);
        // A null answer type is written as TYPE_NORMAL's code, and reading never yields null, so
        // after a round trip this field is always set.
        dest.writeInt((interviewAnswerType == null ? InterviewAnswerType.TYPE_NORMAL : interviewAnswerType).getType());
        dest.writeParcelable(answerMarkModel, flags);
    }

    /**
     * Maps a parcel int to an answer type: 1 gives TYPE_RETRY, 2 gives TYPE_CONTINUE, and any
     * other value, such as 0 or 7, falls back to TYPE_NORMAL.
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
