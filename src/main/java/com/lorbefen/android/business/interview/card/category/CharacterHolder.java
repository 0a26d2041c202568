/*
 * Card holder for the character quiz. The title and icon are fixed when the holder is created. The
 * description and counts come from each bound bean. Clicks go to the web-answer callback whatever
 * the question status is.
 */
package com.lorbefen.android.business.interview.card.category;

import android.view.View;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.utils.ViewUtil;

public class CharacterHolder extends CategoryHolder {

    public CharacterHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        categoryTextView.setText(R.string.character_quiz);
        iconImageView.setImageResource(R.drawable.icon_interview_classification_item_character);
    }

    @Override
    public void onBindViewHolder(QuestionTypeBean category, InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback) {
        // Registered on every bind so the lambda captures the current bean rather than one from an
        // earlier, recycled binding.
        ViewUtil.onClick(rootView, v -> onCharacterClick(category, callback, v));
        contentTextView.setText(category.description);
        holderAnswerCountStatus(category);
        holderAnswerBtnStatus(category);
    }

    /**
     * A null callback makes the click a no-op.
     */
    private static void onCharacterClick(QuestionTypeBean category, InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback, Object v) {
        if (callback != null) {
            // 10: character quiz
            callback.jumpWebAnswer(category);
        }
    }
}
