package com.lorbefen.android.business.base.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.interview.record.presenter.InterviewAnswerType;
import com.lorbefen.android.network.response.DefaultResponse;

import java.util.ArrayList;
import java.util.List;

public class InterviewQuestionBean extends DefaultResponse {

    @SerializedName(value = "data") public InterviewQuestionData interviewQuestionData;

    public static class InterviewQuestionData implements Parcelable, Cloneable{
        @SerializedName(value = "allowMultiAnswer") public boolean interviewAllowedMultiAnswer = true;

        public String interviewJobTitle;
        public String interviewID;
        public long interviewJobID;
        @SerializedName("mediaList") public List<CommonMediaWrap> commonMedias;
        @SerializedName("questionList") public List<Question> questions;
        @SerializedName("interviewExpiredAt") public long interviewDeadline;
        public InterviewAnswerType interviewAnswerType;

        public InterviewQuestionData() {}

        private InterviewAnswerType getInterviewAnswerType(int type){
            InterviewAnswerType interviewAnswerType;
            switch (type){
                case 2:
                    interviewAnswerType = InterviewAnswerType.TYPE_CONTINUE;
                    break;
                case 1:
                    interviewAnswerType = InterviewAnswerType.TYPE_RETRY;
                    break;
                default:
                    interviewAnswerType = InterviewAnswerType.TYPE_NORMAL;
            }
            return interviewAnswerType;
        }

        @NonNull @Override public Object clone() throws CloneNotSupportedException {
            InterviewQuestionData data = (InterviewQuestionData) super.clone();
            data.interviewAnswerType = interviewAnswerType;
            data.questions = new ArrayList<>(questions.size());
            for (int i = 0; i < questions.size(); i++) {
                data.questions.add((Question) questions.get(i).clone());
            }
            data.commonMedias = new ArrayList<>(commonMedias.size());
            for (int i = 0; i < commonMedias.size(); i++) {
                data.commonMedias.add((CommonMediaWrap) commonMedias.get(i).clone());
            }
            return data;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(interviewID);
            dest.writeString(interviewJobTitle);
            dest.writeLong(interviewJobID);
            dest.writeInt(interviewAllowedMultiAnswer ? 1 : 0);
            dest.writeLong(interviewDeadline);
            dest.writeTypedList(questions);
            dest.writeTypedList(commonMedias);
            InterviewAnswerType interviewAnswerType = (this.interviewAnswerType == null) ? InterviewAnswerType.TYPE_NORMAL : this.interviewAnswerType;
            dest.writeInt(interviewAnswerType.getType());
           }

        public InterviewQuestionData(Parcel parcel){
            interviewID = parcel.readString();
            interviewJobTitle = parcel.readString();
            interviewJobID = parcel.readLong();
            interviewAllowedMultiAnswer = parcel.readInt() > 0;
            interviewDeadline = parcel.readLong();
            questions = parcel.createTypedArrayList(Question.CREATOR);
            commonMedias = parcel.createTypedArrayList(CommonMediaWrap.CREATOR);
            interviewAnswerType = getInterviewAnswerType(parcel.readInt());
        }

        public static final Parcelable.Creator<InterviewQuestionData> CREATOR = new Parcelable.Creator<InterviewQuestionData>() {
            @Override public InterviewQuestionData createFromParcel(Parcel in) {
                return new InterviewQuestionData(in);
            }

            @Override public InterviewQuestionData[] newArray(int size) {
                return new InterviewQuestionData[size];
            }
        };

        /**
         * 用作承载题目媒体
         */
        public static class CommonMediaWrap implements Parcelable, Cloneable{
            @SerializedName(value = "contentType") public int questionMediaContentType;
            @SerializedName(value = "media") public Media questionCommonMediaObject;

            public CommonMediaWrap() {}

            @NonNull @Override public Object clone() throws CloneNotSupportedException {
                CommonMediaWrap wrap = (CommonMediaWrap) super.clone();
                if(questionCommonMediaObject != null) {
                    wrap.questionCommonMediaObject = (Media) questionCommonMediaObject.clone();
                }
                return wrap;
            }

            @Override public int describeContents() {
                return 0;
            }

            @Override public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(questionMediaContentType);
                dest.writeParcelable(questionCommonMediaObject, flags);
            }

            public CommonMediaWrap(Parcel parcel){
                questionMediaContentType = parcel.readInt();
                questionCommonMediaObject = parcel.readParcelable(Media.class.getClassLoader());
            }

            public static final Parcelable.Creator<CommonMediaWrap> CREATOR = new Parcelable.Creator<CommonMediaWrap>() {
                @Override public CommonMediaWrap createFromParcel(Parcel in) {
                    return new CommonMediaWrap(in);
                }

                @Override public CommonMediaWrap[] newArray(int size) {
                    return new CommonMediaWrap[size];
                }
            };
        }

        /**
         * 用作承载题目
         */
        public static class Question implements Parcelable, Cloneable{

            @SerializedName(value = "id") public int questionID;
            @SerializedName(value = "personalTips") public String questionTip;
            @SerializedName(value = "title") public String questionTitle;
            @SerializedName(value = "content") public String questionContent;
            @SerializedName(value = "maxDuration") public int questionMaxDuration;
            @SerializedName(value = "minDuration") public int questionMinDuration;
            @SerializedName(value = "questionMedia") public Media questionMedia;
            public boolean hasTip;
            public Media answerMedia;

            public Question() {}

            @NonNull @Override public Object clone() throws CloneNotSupportedException {
                Question question = (Question) super.clone();
                if(questionMedia != null) {
                    question.questionMedia = (Media) questionMedia.clone();
                }
                if(answerMedia != null) {
                    question.answerMedia = (Media) answerMedia.clone();
                }
                return question;
            }

            @Override public int describeContents() {
                return 0;
            }

            @Override public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(questionID);
                dest.writeString(questionTitle);
                dest.writeString(questionTip);
                dest.writeString(questionContent);
                dest.writeInt(hasTip ? 1 : 0);
                dest.writeInt(questionMinDuration);
                dest.writeInt(questionMaxDuration);
                dest.writeParcelable(questionMedia, flags);
                dest.writeParcelable(answerMedia, flags);
            }

            public Question(Parcel parcel){
                questionID = parcel.readInt();
                questionTitle = parcel.readString();
                questionTip = parcel.readString();
                questionContent = parcel.readString();
                hasTip = parcel.readInt() > 0;
                questionMinDuration = parcel.readInt();
                questionMaxDuration = parcel.readInt();
                questionMedia = parcel.readParcelable(Media.class.getClassLoader());
                answerMedia = parcel.readParcelable(Media.class.getClassLoader());
            }

            public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
                @Override public Question createFromParcel(Parcel in) {
                    return new Question(in);
                }

                @Override public Question[] newArray(int size) {
                    return new Question[size];
                }
            };
        }

        public static class Answer implements Parcelable, Cloneable{

            @SerializedName(value = "questionContent") public String questionContent;

            public String questionTitle;
            public long duration;
            public Media answerContent;

            public Answer() {}

            @NonNull @Override public Object clone() throws CloneNotSupportedException {
                Answer answer = (Answer) super.clone();
                if(answerContent != null) {
                    answer.answerContent = (Media) answerContent.clone();
                }
                return answer;
            }

            @Override public int describeContents() {
                return 0;
            }

            @Override public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(questionTitle);
                dest.writeString(questionContent);
                dest.writeLong(duration);
                dest.writeParcelable(answerContent, flags);
            }

            public Answer(Parcel parcel){
                questionTitle = parcel.readString();
                questionContent = parcel.readString();
                duration = parcel.readLong();
                answerContent = parcel.readParcelable(Media.class.getClassLoader());
            }

            public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
                @Override public Answer createFromParcel(Parcel in) {
                    return new Answer(in);
                }

                @Override public Answer[] newArray(int size) {
                    return new Answer[size];
                }
            };
        }

    }

}
