/*
 * Card holder for the whiteboard quiz. The title, description and icon are fixed at creation, and
 * only the counts and button state are bound per item. A click opens the in-app answer flow
 * through questionAnswer, unless the question is already committed.
 */
package com.lorbefen.android.business.interview.card.category;

import android.view.View;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.utils.ViewUtil;

public class CodeAnalysisHolder extends CategoryHolder {

    public CodeAnalysisHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        categoryTextView.setText(R.string.white_board_quiz);
        contentTextView.setText(R.string.white_board_quiz_describe);
        iconImageView.setImageResource(R.drawable.icon_interview_classification_item_whiteboard);
    }

    @Override
    public void onBindViewHolder(QuestionTypeBean category, InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback) {
        holderAnswerCountStatus(category);
        holderAnswerBtnStatus(category);
        // The listener is set after the status helpers have run, so the click handler repeats the
        // committed check itself rather than relying on the root being unclickable.
        ViewUtil.onClick(rootView, v -> onWhiteboardClick(category, callback, v));
    }

    /**
     * Status 3 returns early; every other status, and a null callback, falls through to the
     * null-checked call.
     */
    private static void onWhiteboardClick(QuestionTypeBean category, InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback, Object v) {
        // already committed
        if (category.questionStatus == 3) {
            return;
        }
        if (callback != null) {
            // 3: whiteboard quiz
            callback.questionAnswer(category);
        }
    }
}
