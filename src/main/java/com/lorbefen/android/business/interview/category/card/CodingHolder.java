/*
 * Card holder for coding quizzes: initView fixes the description, the copy-url button text and the
 * coding icon. Each bind applies the copy-button style and background, the answered counts, and
 * the committed or abandoned state for statuses 1 and 2. Clicking the card asks the callback for
 * the coding URL.
 */
package com.lorbefen.android.business.interview.category.card;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.utils.ViewUtil;

/**
 * 编程holder类
 *
 */
public class CodingHolder extends CategoryHolder {

    public CodingHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        contentTextView.setText(R.string.coding_quiz_describe);
        startButton.setText(R.string.copy_url);
        iconImageView.setImageResource(R.drawable.icon_interview_classification_item_coding);
    }

    @Override
    public void onBindViewHolder(
            QuestionTypeBean bean,
            InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback) {
        super.onBindViewHolder(bean, callback);
        ViewUtil.onClick(
                rootView,
                view -> {
                    if (callback != null) {
                        // Passes the bean's totalCount, not the bean itself, to getCodingUrl.
                        callback.getCodingUrl(bean.totalCount);
                    }
                });
        // Style and background are reapplied on every bind because committedBtnStatus and
        // invalidBtnStatus replace them and the holder may be recycled.
        TextViewCompat.setTextAppearance(
                startButton, R.style.InterviewCategoryItemCopyButtonStyle);
        startButtonBg.setBackgroundResource(R.drawable.category_copy_button_bg);
        holderAnswerCountStatus(bean);
        int status = bean.questionStatus;
        if (status == 1) {
            committedBtnStatus();
        } else if (status == 2) {
            invalidBtnStatus();
        }
    }
}
