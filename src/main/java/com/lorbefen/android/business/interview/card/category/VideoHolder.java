/*
 * Card holder for the video quiz. The title, description and icon are fixed at creation, and only
 * the counts and button state are bound per item. A click starts the in-app answer flow through
 * questionAnswer unless the question is committed.
 */
package com.lorbefen.android.business.interview.card.category;

import android.view.View;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.utils.ViewUtil;

public class VideoHolder extends CategoryHolder {

    public VideoHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        categoryTextView.setText(R.string.video_quiz);
        contentTextView.setText(R.string.video_quiz_describe);
        iconImageView.setImageResource(R.drawable.icon_interview_classification_item_video);
    }

    @Override
    public void onBindViewHolder(QuestionTypeBean category, InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback) {

        holderAnswerCountStatus(category);
        holderAnswerBtnStatus(category);
        // Registration comes after the status helpers, so the handler itself guards against status
        // 3 instead of relying on clickability.
        ViewUtil.onClick(rootView, v -> onVideoClick(category, callback, v));
    }

    /**
     * Committed cards return early; otherwise the call only happens when a callback was supplied.
     */
    private static void onVideoClick(QuestionTypeBean category, InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback, Object v) {
        // already committed
        if (category.questionStatus == 3) {
            return;
        }
        if (callback != null) {
            // 2: video quiz
            callback.questionAnswer(category);
        }
    }
}
