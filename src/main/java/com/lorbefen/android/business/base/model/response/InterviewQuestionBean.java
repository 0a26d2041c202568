/*
 * Response model for an interview's question set, where Gson fills InterviewQuestionData from the
 * "data" key. Its nested types describe the questions, the attached media, the sections for each
 * question style and the recorded answers. Every nested type implements Parcelable, so the data
 * can be passed between Android components, and Cloneable, so a working copy can be edited without
 * touching the original. Each clone() starts from the shallow copy made by Object.clone and then
 * replaces mutable children (lists, Media, nested sections) with their own clones. Each
 * writeToParcel must write fields in exactly the order its Parcel constructor reads them, because
 * a Parcel stores values by position, not by name.
 */
package com.lorbefen.android.business.base.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.interview.question.ChoiceQuestionBean;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.interview.record.model.AnswerMarkModel;
import com.lorbefen.android.business.interview.record.presenter.InterviewAnswerType;
import com.lorbefen.android.network.response.DefaultResponse;

import java.util.ArrayList;
import java.util.List;

public class InterviewQuestionBean extends DefaultResponse {

    /**
     * The JSON key "data" fills this field, and it stays null when the key is absent.
     */
    @SerializedName(value = "data") public InterviewQuestionData interviewQuestionData;

    /**
     * 性格/人格测评题型概要
     */
    public static class QuestionnaireStyle implements Parcelable, Cloneable {
        public int questionCount;
        public int questionStatus;
        public String description;

        public QuestionnaireStyle() {}

        /**
         * A shallow copy is enough here because the fields are two ints and an immutable String.
         */
        @NonNull @Override public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Writes count, then status, then description, and the Parcel constructor below reads them
         * in this same order; reordering only one side would shift every value.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(questionCount);
            dest.writeInt(questionStatus);
            dest.writeString(description);
        }

        public QuestionnaireStyle(Parcel parcel) {
            questionCount = parcel.readInt();
            questionStatus = parcel.readInt();
            description = parcel.readString();
        }

        /**
         * InterviewQuestionData uses this creator through readParcelable for both the personality
         * section and the character section.
         */
        public static final Parcelable.Creator<QuestionnaireStyle> CREATOR = new Parcelable.Creator<QuestionnaireStyle>() {
            @Override public QuestionnaireStyle createFromParcel(Parcel in) {
                return new QuestionnaireStyle(in);
            }

            @Override public QuestionnaireStyle[] newArray(int size) {
                return new QuestionnaireStyle[size];
            }
        };
    }

    public static class InterviewQuestionData implements Parcelable, Cloneable{
        /**
         * Gson builds this class through its no-arg constructor, so the field keeps its default of
         * true when the JSON has no "allowMultiAnswer" key.
         */
        @SerializedName(value = "allowMultiAnswer") public boolean interviewAllowedMultiAnswer = true;

        public String interviewJobTitle;
        public String interviewID;
        public long interviewJobID;
        @SerializedName("mediaList") public List<CommonMediaWrap> commonMedias;
        @SerializedName("questionList") public List<Question> questions;
        @SerializedName("interviewExpiredAt") public long interviewDeadline;
        /**
         * Has no SerializedName; across a Parcel it travels as the int from getType() and is
         * rebuilt by getInterviewAnswerType.
         */
        public InterviewAnswerType interviewAnswerType;
        @SerializedName("videoStyle") public VideoStyle videoStyleQuestion;
        @SerializedName("whiteboardStyle") public WhiteboardStyle whiteboardStyleQuestion;
        @SerializedName("codingStyle") public CodingStyle codingStyleQuestion;
        @SerializedName("fixStyle") public FixStyle fixStyleQuestion;
        @SerializedName("personalityStyle") public QuestionnaireStyle personalityStyleQuestion;
        @SerializedName("characterStyle") public QuestionnaireStyle characterStyleQuestion;
        @SerializedName("choiceStyle") public List<ChoiceQuestionBean> choiceStyleQuestion;
        public int interviewModelVersion;
        public String companyID;
        public int questionVersion;
        public int interviewType;
        /** 答题时长，单位秒 */
        public int answerDuration;
        public String interviewDemoUrl;

        public InterviewQuestionData() {}

        /**
         * Maps the int read back from a Parcel to an answer type: 2 gives TYPE_CONTINUE, 1 gives
         * TYPE_RETRY, and any other value, such as 0 or 7, falls to TYPE_NORMAL, so the result is
         * never null.
         */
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

        /**
         * Makes a deep copy. After the shallow super.clone(), each non-null list is rebuilt as a
         * new ArrayList of cloned elements, and each non-null section is replaced by its clone, so
         * edits to the copy's questions or media do not show in the original. Null fields stay
         * null, and strings and primitives are shared as they are. A CloneNotSupportedException
         * thrown by any child propagates out of this method.
         */
        @NonNull @Override public Object clone() throws CloneNotSupportedException {
            InterviewQuestionData data = (InterviewQuestionData) super.clone();
            data.interviewAnswerType = interviewAnswerType;
            if (questions != null) {
                data.questions = new ArrayList<>(questions.size());
                for (int i = 0; i < questions.size(); i++) {
                    data.questions.add((Question) questions.get(i).clone());
                }
            }
            if (commonMedias != null) {
                data.commonMedias = new ArrayList<>(commonMedias.size());
                for (int i = 0; i < commonMedias.size(); i++) {
                    data.commonMedias.add((CommonMediaWrap) commonMedias.get(i).clone());
                }
            }
            if (videoStyleQuestion != null) {
                data.videoStyleQuestion = (VideoStyle) videoStyleQuestion.clone();
            }
            if (whiteboardStyleQuestion != null) {
                data.whiteboardStyleQuestion = (WhiteboardStyle) whiteboardStyleQuestion.clone();
            }
            if (codingStyleQuestion != null) {
                data.codingStyleQuestion = (CodingStyle) codingStyleQuestion.clone();
            }
            if (fixStyleQuestion != null) {
                data.fixStyleQuestion = (FixStyle) fixStyleQuestion.clone();
            }
            if (personalityStyleQuestion != null) {
                data.personalityStyleQuestion = (QuestionnaireStyle) personalityStyleQuestion.clone();
            }
            if (characterStyleQuestion != null) {
                data.characterStyleQuestion = (QuestionnaireStyle) characterStyleQuestion.clone();
            }
            if (choiceStyleQuestion != null) {
                data.choiceStyleQuestion = new ArrayList<>(choiceStyleQuestion.size());
                for (ChoiceQuestionBean choice : choiceStyleQuestion) {
                    data.choiceStyleQuestion.add(choice.clone());
                }
            }
            return data;
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * The field order here is the wire format that InterviewQuestionData(Parcel) reads;
         * interviewID goes before interviewJobTitle, unlike the declaration order. A null list is
         * written as a marker, createTypedArrayList turns it back into null, and a null section
         * likewise comes back as null from readParcelable.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(interviewID);
            dest.writeString(interviewJobTitle);
            dest.writeLong(interviewJobID);
            dest.writeInt(interviewAllowedMultiAnswer ? 1 : 0);
            dest.writeLong(interviewDeadline);
            dest.writeTypedList(questions);
            dest.writeTypedList(commonMedias);
            // A null answer type is sent as TYPE_NORMAL, and getInterviewAnswerType never returns
            // null, so the field is never null after a round trip.
            InterviewAnswerType interviewAnswerType = (this.interviewAnswerType == null) ? InterviewAnswerType.TYPE_NORMAL : this.interviewAnswerType;
            dest.writeInt(interviewAnswerType.getType());
            dest.writeParcelable(videoStyleQuestion, flags);
            dest.writeParcelable(whiteboardStyleQuestion, flags);
            dest.writeParcelable(codingStyleQuestion, flags);
            dest.writeParcelable(fixStyleQuestion, flags);
            dest.writeParcelable(personalityStyleQuestion, flags);
            dest.writeParcelable(characterStyleQuestion, flags);
            dest.writeTypedList(choiceStyleQuestion);
            dest.writeInt(interviewModelVersion);
            dest.writeString(companyID);
            dest.writeInt(questionVersion);
            dest.writeInt(interviewType);
            dest.writeInt(answerDuration);
            dest.writeString(interviewDemoUrl);
           }

        /**
         * Must read exactly what writeToParcel wrote, in the same order and with the same types; a
         * new field has to be added at the same position on both sides.
         */
        public InterviewQuestionData(Parcel parcel){
            interviewID = parcel.readString();
            interviewJobTitle = parcel.readString();
            interviewJobID = parcel.readLong();
            interviewAllowedMultiAnswer = parcel.readInt() > 0;
            interviewDeadline = parcel.readLong();
            questions = parcel.createTypedArrayList(Question.CREATOR);
            commonMedias = parcel.createTypedArrayList(CommonMediaWrap.CREATOR);
            // Converts the int written from getType() back to an answer type through
            // getInterviewAnswerType.
            interviewAnswerType = getInterviewAnswerType(parcel.readInt());
            // writeParcelable stored the class name, so readParcelable picks the matching CREATOR,
            // here VideoStyle.CREATOR, and returns the subclass this field needs.
            videoStyleQuestion = parcel.readParcelable(VideoStyle.class.getClassLoader());
            whiteboardStyleQuestion = parcel.readParcelable(WhiteboardStyle.class.getClassLoader());
            codingStyleQuestion = parcel.readParcelable(CodingStyle.class.getClassLoader());
            fixStyleQuestion = parcel.readParcelable(FixStyle.class.getClassLoader());
            personalityStyleQuestion = parcel.readParcelable(QuestionnaireStyle.class.getClassLoader());
            characterStyleQuestion = parcel.readParcelable(QuestionnaireStyle.class.getClassLoader());
            choiceStyleQuestion = parcel.createTypedArrayList(ChoiceQuestionBean.CREATOR);
            interviewModelVersion = parcel.readInt();
            companyID = parcel.readString();
            questionVersion = parcel.readInt();
            interviewType = parcel.readInt();
            answerDuration = parcel.readInt();
            interviewDemoUrl = parcel.readString();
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
            /**
             * The kind of media, taken from the "contentType" key; this class does not interpret
             * the value.
             */
            @SerializedName(value = "contentType") public int questionMediaContentType;
            @SerializedName(value = "media") public Media questionCommonMediaObject;

            public CommonMediaWrap() {}

            /**
             * Clones the Media so the copy can change it on its own; the int content type is
             * already copied by super.clone().
             */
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

            /**
             * Writes the int and then the media, and the Parcel constructor reads them back in
             * that order.
             */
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

            /**
             * For the annotated fields the JSON keys differ from the field names: for example,
             * "personalTips" fills questionTip and "maxDuration" fills questionMaxDuration. The
             * unannotated fields below use their own names as keys.
             */
            @SerializedName(value = "id") public int questionID;
            @SerializedName(value = "personalTips") public String questionTip;
            @SerializedName(value = "title") public String questionTitle;
            @SerializedName(value = "content") public String questionContent;
            @SerializedName(value = "maxDuration") public int questionMaxDuration;
            @SerializedName(value = "minDuration") public int questionMinDuration;
            @SerializedName(value = "questionMedia") public Media questionMedia;
            public boolean hasTip;
            public Media answerMedia;
            public int questionStatus;
            public int questionType;
            public int questionReadLength;
            public String sourceType;
            public List<QuestionAttachment> questionAttachments;

            public Question() {}

            /**
             * Replaces questionMedia, answerMedia and each attachment with a clone; the strings
             * and ints come across through super.clone().
             */
            @NonNull @Override public Object clone() throws CloneNotSupportedException {
                Question question = (Question) super.clone();
                if(questionMedia != null) {
                    question.questionMedia = (Media) questionMedia.clone();
                }
                if(answerMedia != null) {
                    question.answerMedia = (Media) answerMedia.clone();
                }
                if (questionAttachments != null) {
                    question.questionAttachments = new ArrayList<>(questionAttachments.size());
                    for (QuestionAttachment attachment : questionAttachments) {
                        question.questionAttachments.add((QuestionAttachment) attachment.clone());
                    }
                }
                return question;
            }

            @Override public int describeContents() {
                return 0;
            }

            /**
             * In the Parcel layout the title is written before the tip, the reverse of the field
             * order above, and Question(Parcel) follows this same sequence.
             */
            @Override public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(questionID);
                dest.writeString(questionTitle);
                dest.writeString(questionTip);
                dest.writeString(questionContent);
                // Booleans travel as 1 or 0, and the reader treats any value above 0 as true.
                dest.writeInt(hasTip ? 1 : 0);
                dest.writeInt(questionMinDuration);
                dest.writeInt(questionMaxDuration);
                dest.writeParcelable(questionMedia, flags);
                dest.writeParcelable(answerMedia, flags);
                dest.writeInt(questionStatus);
                dest.writeInt(questionType);
                dest.writeInt(questionReadLength);
                dest.writeString(sourceType);
                dest.writeTypedList(questionAttachments);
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
                questionStatus = parcel.readInt();
                questionType = parcel.readInt();
                questionReadLength = parcel.readInt();
                sourceType = parcel.readString();
                questionAttachments = parcel.createTypedArrayList(QuestionAttachment.CREATOR);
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

        /**
         * 一个题型的题目集合（视频题、白板题）
         */
        public static class LocalQuestionStyle implements Parcelable, Cloneable {
            /**
             * The questions of one style section, filled from the "questionList" key.
             */
            @SerializedName("questionList") public List<Question> questions;
            /**
             * Starts as a fresh AnswerMarkModel for objects built with the no-arg constructor,
             * Gson-built ones included. The Parcel constructor overwrites it with whatever was
             * written, which is null if null was written.
             */
            public AnswerMarkModel answerMarkModel = new AnswerMarkModel();
            public String seal;
            public int subject;

            public LocalQuestionStyle() {}

            /**
             * Only the questions list is deep-copied; the clone and the original hold the same
             * AnswerMarkModel instance, and seal and subject are copied over by super.clone().
             */
            @NonNull @Override public Object clone() throws CloneNotSupportedException {
                LocalQuestionStyle style = (LocalQuestionStyle) super.clone();
                if (questions != null) {
                    style.questions = new ArrayList<>(questions.size());
                    for (Question question : questions) {
                        style.questions.add((Question) question.clone());
                    }
                }
                return style;
            }

            @Override public int describeContents() {
                return 0;
            }

            /**
             * Writes the questions, the mark model, seal and subject in the order
             * LocalQuestionStyle(Parcel) reads them; VideoStyle and WhiteboardStyle inherit this
             * same sequence.
             */
            @Override public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(questions);
                dest.writeParcelable(answerMarkModel, flags);
                dest.writeString(seal);
                dest.writeInt(subject);
            }

            public LocalQuestionStyle(Parcel parcel) {
                questions = parcel.createTypedArrayList(Question.CREATOR);
                answerMarkModel = parcel.readParcelable(AnswerMarkModel.class.getClassLoader());
                seal = parcel.readString();
                subject = parcel.readInt();
            }

            public static final Parcelable.Creator<LocalQuestionStyle> CREATOR = new Parcelable.Creator<LocalQuestionStyle>() {
                @Override public LocalQuestionStyle createFromParcel(Parcel in) {
                    return new LocalQuestionStyle(in);
                }

                @Override public LocalQuestionStyle[] newArray(int size) {
                    return new LocalQuestionStyle[size];
                }
            };
        }

        /**
         * Adds no fields and inherits writeToParcel and clone; clone returns a VideoStyle because
         * Object.clone keeps the runtime class.
         */
        public static class VideoStyle extends LocalQuestionStyle {
            public VideoStyle() {}

            public VideoStyle(Parcel parcel) {
                super(parcel);
            }

            /**
             * Declaring its own CREATOR makes unmarshalling produce a VideoStyle, which the typed
             * videoStyleQuestion field requires.
             */
            public static final Parcelable.Creator<VideoStyle> CREATOR = new Parcelable.Creator<VideoStyle>() {
                @Override public VideoStyle createFromParcel(Parcel in) {
                    return new VideoStyle(in);
                }

                @Override public VideoStyle[] newArray(int size) {
                    return new VideoStyle[size];
                }
            };
        }

        /**
         * Has the same shape as VideoStyle; only its type marks this as the whiteboard section in
         * InterviewQuestionData.
         */
        public static class WhiteboardStyle extends LocalQuestionStyle {
            public WhiteboardStyle() {}

            public WhiteboardStyle(Parcel parcel) {
                super(parcel);
            }

            /**
             * Makes readParcelable return a WhiteboardStyle for the whiteboardStyleQuestion field.
             */
            public static final Parcelable.Creator<WhiteboardStyle> CREATOR = new Parcelable.Creator<WhiteboardStyle>() {
                @Override public WhiteboardStyle createFromParcel(Parcel in) {
                    return new WhiteboardStyle(in);
                }

                @Override public WhiteboardStyle[] newArray(int size) {
                    return new WhiteboardStyle[size];
                }
            };
        }

        /**
         * 代码题概要
         */
        public static class CodingStyle implements Parcelable, Cloneable {
            public int questionCount;
            public int questionStatus;

            public CodingStyle() {}

            /**
             * A shallow copy is complete here because both fields are ints.
             */
            @NonNull @Override public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            @Override public int describeContents() {
                return 0;
            }

            /**
             * Writes the count and then the status, and CodingStyle(Parcel) reads them in that
             * order.
             */
            @Override public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(questionCount);
                dest.writeInt(questionStatus);
            }

            public CodingStyle(Parcel parcel) {
                questionCount = parcel.readInt();
                questionStatus = parcel.readInt();
            }

            public static final Parcelable.Creator<CodingStyle> CREATOR = new Parcelable.Creator<CodingStyle>() {
                @Override public CodingStyle createFromParcel(Parcel in) {
                    return new CodingStyle(in);
                }

                @Override public CodingStyle[] newArray(int size) {
                    return new CodingStyle[size];
                }
            };
        }

        /**
         * Carries no data, so only whether the section is present (non-null) matters. That
         * survives a Parcel round trip because writeParcelable writes the class name for a
         * non-null value and a null marker otherwise.
         */
        public static class FixStyle implements Parcelable, Cloneable {
            public FixStyle() {}

            @NonNull @Override public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            @Override public int describeContents() {
                return 0;
            }

            /**
             * There is nothing to write, and the constructor below reads nothing to match.
             */
            @Override public void writeToParcel(Parcel dest, int flags) {
            }

            public FixStyle(Parcel parcel) {
            }

            public static final Parcelable.Creator<FixStyle> CREATOR = new Parcelable.Creator<FixStyle>() {
                @Override public FixStyle createFromParcel(Parcel in) {
                    return new FixStyle(in);
                }

                @Override public FixStyle[] newArray(int size) {
                    return new FixStyle[size];
                }
            };
        }

        /**
         * One recorded answer; InterviewRecorderBeanData holds a list of these under the "answers"
         * key.
         */
        public static class Answer implements Parcelable, Cloneable{

            @SerializedName(value = "questionContent") public String questionContent;

            public String questionTitle;
            public long duration;
            public Media answerContent;

            public Answer() {}

            /**
             * Clones answerContent so the copy's media can be changed on its own; the title,
             * content and duration come from super.clone().
             */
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

            /**
             * Writes the title, content, duration and media, and Answer(Parcel) reads them back in
             * the same order.
             */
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
