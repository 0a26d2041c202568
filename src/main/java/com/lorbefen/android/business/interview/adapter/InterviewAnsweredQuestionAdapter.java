/*
 * Lists answered interview questions, one row per entry of questions, each showing its answer
 * video card, a 1-based number label and the question text. setData replaces the list, and
 * setMedia swaps in an updated answer media; both are followed by a full refresh. A card click
 * opens the video player page at the question's index within interviewData, found by question ID.
 * For that, setInterviewData must have been called first, and the context must be an Activity for
 * the cast.
 */
package com.lorbefen.android.business.interview.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.interview.ready.widget.AnsweredVideoCard;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;

import java.util.List;

public class InterviewAnsweredQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // request code for the video player page
    private static final int REQUEST_CODE_VIDEO_PLAYER = 10001;

    /**
     * Full interview data handed to the player page; the rows are not built from it.
     */
    public InterviewQuestionBean.InterviewQuestionData interviewData;
    public final Context context;
    /**
     * Rows come only from this list; when FP.empty reports it empty, there are zero rows.
     */
    public @Nullable List<InterviewQuestionBean.InterviewQuestionData.Question> questions;

    //---------------------- OVERRIDES--------------
    public InterviewAnsweredQuestionAdapter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (!FP.empty(questions)) {
            return questions.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AnsweredQuestionViewHolder questionHolder;

        if (getItemCount() > 0) {
            questionHolder = (AnsweredQuestionViewHolder) holder;

            questionHolder.videoCard.bind(questions.get(position));
            // The label number is position + 1, formatted into the string resource; for example,
            // position 0 shows 1.
            questionHolder.idView.setText(context.getResources().getString(R.string.interview_ready_item_question_id, position + 1));
            questionHolder.titleView.setText(questions.get(position).questionContent);

            questionHolder.videoCard.setOnClickListener(v -> onQuestionClick(position, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // All rows share one layout, so viewType is not used.
        View view = inflater.inflate(R.layout.layout_interview_ready_item_answered_question, parent, false);
        AnsweredQuestionViewHolder viewHolder = new AnsweredQuestionViewHolder(view);

        return viewHolder;
    }

    //------------------ ACTIONS-------------
    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable List<InterviewQuestionBean.InterviewQuestionData.Question> data) {
        // The list is kept as given, so later changes to it show on the next bind.
        questions = data;
        notifyDataSetChanged();
    }

    public void setInterviewData(InterviewQuestionBean.InterviewQuestionData interviewData) {
        this.interviewData = interviewData;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setMedia(@Nullable Media media) {
        // Only the first question whose current answer media has the same mediaId is updated. With
        // no match, nothing changes, but the list is still refreshed. A null list returns early,
        // and null media is only logged.
        Media currentMedia;
        if (questions == null) {
            return;
        }
        if (media != null) {
            for (InterviewQuestionBean.InterviewQuestionData.Question question : questions) {
                currentMedia = question.answerMedia;
                if (currentMedia != null && currentMedia.mediaId == media.mediaId) {
                    question.answerMedia = media;
                    break;
                }
            }

            notifyDataSetChanged();
        } else {
            LogUtil.w("InterviewAnsweredQuestionAdapter", "setMedia-media:NULL");
        }
    }

    //------------VIEWHOLDER--------------------
    public static class AnsweredQuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView idView;
        public AnsweredVideoCard videoCard;

        public AnsweredQuestionViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public final void initViews(View itemView) {
            videoCard = itemView.findViewById(R.id.answeredQuestionItemVideoCard);
            idView = itemView.findViewById(R.id.answeredQuestionItemID);
            titleView = itemView.findViewById(R.id.answeredQuestionItemTitle);
        }
    }

    //--------------- CLICK ACTIONS
    private void onQuestionClick(int position, View v) {
        // The index passed is looked up by question ID in interviewData, not taken from the row
        // position, so it follows interviewData's own ordering.
        QJLauncher.launchInterviewVideoPlayerPage((Activity) context, interviewData, InterviewDataUtil.getQuestionIndexByID(interviewData, questions.get(position).questionID), REQUEST_CODE_VIDEO_PLAYER, true);
    }
}
