/*
 * Card holder for the personality quiz. The title and icon are fixed at creation, and the
 * description and counts come from each bound bean. Each bind logs the question status at error
 * level. A click forwards the bean to the web-answer callback regardless of status.
 */
package com.lorbefen.android.business.interview.card.category;

import android.view.View;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;

public class PersonalityHolder extends CategoryHolder {

    public PersonalityHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        categoryTextView.setText(R.string.personality_quiz);
        iconImageView.setImageResource(R.drawable.icon_interview_classification_item_personality);
    }

    @Override
    public void onBindViewHolder(QuestionTypeBean category, InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback) {
        // Logged on every bind, including each time a recycled holder is rebound.
        LogUtil.e("onBindViewHolder","questionCategory.questionStatus = " + category.questionStatus);
        // Registered per bind so the lambda holds the bean of the current position.
        ViewUtil.onClick(rootView, v -> onPersonalityClick(category, callback, v));
        contentTextView.setText(category.description);
        holderAnswerCountStatus(category);
        holderAnswerBtnStatus(category);
    }

    /**
     * A null callback turns the click into a no-op.
     */
    private static void onPersonalityClick(QuestionTypeBean category, InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback, Object v) {
        if (callback != null) {
            // 9: personality quiz
            callback.jumpWebAnswer(category);
        }
    }
}
