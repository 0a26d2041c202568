/*
 * RecyclerView adapter that lists abandoned questions. Each row's title shows the question's
 * one-based position in interviewData, which InterviewDataUtil finds by question ID using
 * indexMode, and the subtitle is a fixed string. setData replaces the data, the list and the mode
 * together and then redraws every row, so the three always stay consistent.
 */
package com.lorbefen.android.business.interview.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;

import java.util.List;

public class InterviewAbandonedQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Nullable
    public List<InterviewQuestionBean.InterviewQuestionData.Question> questions;
    public InterviewQuestionBean.InterviewQuestionData interviewData;
    /**
     * Mode passed to the index lookup; 2 is used until setData sets another value.
     */
    public int indexMode = 2;

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (!FP.empty(questions)) {
            return questions.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards the questions.get call against an empty or null list.
        if (getItemCount() > 0) {
            final AbandonedQuestionViewHolder questionViewHolder = (AbandonedQuestionViewHolder)holder;
            // The lookup result is shifted to one-based numbering, so a question found at index 0
            // is labelled 1.
            final int idx = InterviewDataUtil.getQuestionIndexByID(interviewData, questions.get(position).questionID, indexMode) + 1;
            // The resource string is a format pattern that takes the one-based number.
            questionViewHolder.titleView.setText(String.format(DisplayUtil.getString(R.string.interview_ready_item_question_id), idx));
            questionViewHolder.subTitleView.setText(DisplayUtil.getString(R.string.quiz_abandoned_subtitle));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View questionView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_interview_ready_item_abandoned_question, parent, false);
        return new AbandonedQuestionViewHolder(questionView);
    }

    /**
     * Redraws every row because the list, the data and the mode may all change at once.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(@NonNull InterviewQuestionBean.InterviewQuestionData interviewData,
                        @Nullable List<InterviewQuestionBean.InterviewQuestionData.Question> questions,
                        int indexMode) {
        this.interviewData = interviewData;
        this.questions = questions;
        this.indexMode = indexMode;
        notifyDataSetChanged();
    }

    public static class AbandonedQuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subTitleView;

        public AbandonedQuestionViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * Binds the row's two TextViews once, when the holder is created, so later binds only set
         * text.
         */
        public final void initView(View itemView) {
            titleView = itemView.findViewById(R.id.title);
            subTitleView = itemView.findViewById(R.id.sub_title);
        }
    }
}
