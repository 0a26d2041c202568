/*
 * Parcelable and Cloneable model for one choice question, filled by Gson from JSON keys that
 * differ from the field names and passed between Android components as a Parcel. The Parcel
 * constructor and writeToParcel must handle the nine fields in the same order; if a field is
 * added, reordered or dropped in only one of them, every later field reads the wrong value.
 * CREATOR rebuilds instances through the Parcel constructor. clone gives a field-by-field copy for
 * callers that change one copy without touching the other.
 */
package com.lorbefen.android.business.base.model.response.interview.question;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ChoiceQuestionBean implements Parcelable, Cloneable {
    @SerializedName("id")            public int     questionId;
    @SerializedName("topic")         public String  questionTitle;
    @SerializedName("questionCount") public int     questionCount;
    @SerializedName("duration")      public int     answerDurationSeconds;
    @SerializedName("style")         public String  questionStyle;
    @SerializedName("descriptionStr")public String  questionDesc;
    @SerializedName("answerStatus")  public int     questionStatus;
    @SerializedName("questionSetUrl")public String  questionAnswerUrl;
    /**
     * Has no SerializedName, so Gson fills it only from a JSON key spelled exactly answeredCount.
     */
    public int answeredCount;

    public ChoiceQuestionBean(Parcel in) {
        questionId = in.readInt();
        questionTitle = in.readString();
        questionCount = in.readInt();
        answerDurationSeconds = in.readInt();
        questionStyle = in.readString();
        questionDesc = in.readString();
        questionStatus = in.readInt();
        questionAnswerUrl = in.readString();
        answeredCount = in.readInt();
    }

    /**
     * Keep this order the same as the Parcel constructor: int, String, int, int, String, String,
     * int, String, int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeString(questionTitle);
        dest.writeInt(questionCount);
        dest.writeInt(answerDurationSeconds);
        dest.writeString(questionStyle);
        dest.writeString(questionDesc);
        dest.writeInt(questionStatus);
        dest.writeString(questionAnswerUrl);
        dest.writeInt(answeredCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChoiceQuestionBean> CREATOR = new Creator<ChoiceQuestionBean>() {
        @Override
        public ChoiceQuestionBean createFromParcel(Parcel in) {
            return new ChoiceQuestionBean(in);
        }

        @Override
        public ChoiceQuestionBean[] newArray(int size) {
            return new ChoiceQuestionBean[size];
        }
    };

    /**
     * The copy is shallow: the Strings are shared, which is harmless because Strings are
     * immutable.
     */
    @NonNull
    @Override
    public ChoiceQuestionBean clone() {
        try {
            return (ChoiceQuestionBean)super.clone();
        }
        catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable.
            throw new AssertionError();
        }
    }
}
