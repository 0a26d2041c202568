/*
 * Card holder for choice questions: initView sets a fixed choice icon once, and each bind shows
 * the bean's description, answered counts and status-driven start button, with a card click that
 * passes the bean to jumpWebAnswer.
 */
package com.lorbefen.android.business.interview.category.card;

import android.view.View;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.utils.ViewUtil;

public class ChoiceHolder extends CategoryHolder {

    public ChoiceHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        iconImageView.setImageResource(R.drawable.icon_question_choice);
    }

    @Override
    public void onBindViewHolder(
            QuestionTypeBean bean,
            InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback) {
        super.onBindViewHolder(bean, callback);
        ViewUtil.onClick(
                rootView,
                view -> {
                    // A null callback makes the click a no-op.
                    if (callback != null) {
                        callback.jumpWebAnswer(bean);
                    }
                });
        contentTextView.setText(bean.description);
        holderAnswerCountStatus(bean);
        holderAnswerBtnStatus(bean);
    }
}
