/*
 * Lists a candidate's interview answers as numbered rows and opens the recorded video when an
 * answered row is tapped. setData copies a non-empty list into the adapter's own list. On each
 * bind, applyVideoMedia checks whether the answer carries a video with at least one play address,
 * and in that case also writes the first play URL and the video duration onto the answer. Answered
 * rows are bold and dark with a play icon and a formatted duration, and a tap builds a
 * one-question InterviewQuestionData and starts the video player page. Other rows are dimmed, show
 * an unanswered label and show a toast when tapped. Both click handlers report the click to
 * Sensors Data tracking after acting.
 */
package com.lorbefen.android.business.interview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ToastUtil;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.media.MediaType;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 面试答题列表
 *
 */
public class InterviewRecorderAnswerListAdapter extends RecyclerView.Adapter<InterviewRecorderAnswerListAdapter.AnswerViewHolder> {
    /**
     * Owned copy of the answers. setData replaces its contents, never the reference, so this final
     * list is the only source of rows.
     */
    public final List<InterviewQuestionBean.InterviewQuestionData.Answer> answers = new ArrayList<>();
    public final WeakReference<Context> contextRef;

    public InterviewRecorderAnswerListAdapter(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    public void setData(List<InterviewQuestionBean.InterviewQuestionData.Answer> answers) {
        // A list that FP.empty reports as empty leaves the previous rows in place and triggers no
        // refresh, so this method cannot clear the list.
        if (!FP.empty(answers)) {
            this.answers.clear();
            this.answers.addAll(answers);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
        if (position >= getItemCount()) return;

        // The serial number is 1-based: position 0 shows "1".
        holder.serialNumText.setText(String.valueOf(position + 1));
        InterviewQuestionBean.InterviewQuestionData.Answer answer = answers.get(position);

        // Runs again on every bind and changes the answer, so answer.duration read below is the
        // value just copied from the video.
        if (applyVideoMedia(answer)) {
            holder.serialNumText.setTypeface(null, Typeface.BOLD);
            holder.serialNumText.setTextColor(contextRef.get().getResources().getColor(R.color.gray_33));

            holder.titleText.setTextColor(contextRef.get().getResources().getColor(R.color.gray_33));
            holder.titleText.setText(answer.questionContent);
            holder.titleText.setTypeface(null, Typeface.BOLD);
            holder.durationText.setText(TimeUtils.formatDurationTime(answer.duration));

            holder.playIcon.setVisibility(View.VISIBLE);

            // The listener is set again on every bind because a recycled holder may move between
            // answered and unanswered rows.
            holder.itemView.setOnClickListener(view -> onAnswerClicked(answer, view));
        } else {
            holder.serialNumText.setTypeface(null, Typeface.NORMAL);
            holder.serialNumText.setTextColor(contextRef.get().getResources().getColor(R.color.gray_33_50));

            holder.titleText.setTextColor(contextRef.get().getResources().getColor(R.color.gray_33_50));
            holder.titleText.setText(answer.questionContent);
            holder.titleText.setTypeface(null, Typeface.NORMAL);
            // For an unanswered row, the duration slot shows the unanswered label instead of a
            // time.
            holder.durationText.setText(R.string.interview_ready_scroll_unanswered_title);

            holder.playIcon.setVisibility(View.GONE);

            // Unanswered rows stay clickable so the user gets a toast explaining why nothing
            // plays.
            holder.itemView.setOnClickListener(view -> onUnansweredClicked(view));
        }
    }

    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_interview_detail_item_answer, parent, false);
        return new AnswerViewHolder(itemView);
    }

    @SensorsDataInstrumented
    private void onAnswerClicked(InterviewQuestionBean.InterviewQuestionData.Answer answer, View view) {
        launchVideoPlayer(answer);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUnansweredClicked(View view) {
        ToastUtil.showToast(contextRef.get(), R.string.interview_detail_question_unanswer);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Returns true only when answerContent exists and InterviewDataUtil yields a Video with a
     * non-empty playAddressList. In that case it sets mediaLocalPath to the first address's
     * playUrl and copies the video duration, so answerContent carries that URL when
     * launchVideoPlayer passes it on.
     */
    public final boolean applyVideoMedia(InterviewQuestionBean.InterviewQuestionData.Answer answer) {
        if (answer.answerContent == null) {
            return false;
        }
        Video video = (Video) InterviewDataUtil.filterMediaByType(answer.answerContent, MediaType.VIDEO);
        if (video == null || FP.empty(video.playAddressList)) {
            return false;
        } else {
            answer.answerContent.mediaLocalPath = video.playAddressList.get(0).playUrl;
            answer.duration = video.duration;
            return true;
        }
    }

    public final void launchVideoPlayer(InterviewQuestionBean.InterviewQuestionData.Answer answer) {
        // Wraps the single answer as a one-item question list so the player page can show it;
        // index 0 passed below points at that item.
        InterviewQuestionBean.InterviewQuestionData questionData = new InterviewQuestionBean.InterviewQuestionData();
        questionData.questions = new ArrayList<>();
        InterviewQuestionBean.InterviewQuestionData.Question mockQuestion = new InterviewQuestionBean.InterviewQuestionData.Question();
        mockQuestion.answerMedia = answer.answerContent;
        mockQuestion.questionTitle = answer.questionTitle;
        questionData.questions.add(mockQuestion);

        // The cast requires the Context given to the constructor to be an Activity.
        QJLauncher.launchInterviewVideoPlayerPage((Activity) contextRef.get(), questionData, 0, -1, false);
    }

    /**
     * Static holder that looks up the row's four views once per inflation.
     */
    public static class AnswerViewHolder extends RecyclerView.ViewHolder {
        public ImageView playIcon;
        public TextView serialNumText;
        public TextView titleText;
        public TextView durationText;

        public AnswerViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public final void initViews(View itemView) {
            playIcon = itemView.findViewById(R.id.iv_play_icon);
            serialNumText = itemView.findViewById(R.id.tv_serial_num);
            titleText = itemView.findViewById(R.id.tv_title);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }
}
