/*
 * Card holder for the coding quiz, whose button offers a URL copy instead of an answer action. The
 * copy-button text is set once at creation. Its style and background are reapplied on every bind,
 * then replaced by the committed look when the status is 3. A click asks the callback for the
 * coding URL, passing the bean's totalCount rather than the bean.
 */
package com.lorbefen.android.business.interview.card.category;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.utils.ViewUtil;

public class CodingHolder extends CategoryHolder {

    public CodingHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        categoryTextView.setText(R.string.coding_quiz);
        contentTextView.setText(R.string.coding_quiz_describe);
        startButton.setText(R.string.copy_url);
        iconImageView.setImageResource(R.drawable.icon_interview_classification_item_coding);
    }

    @Override
    public void onBindViewHolder(QuestionTypeBean category, InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback) {
        ViewUtil.onClick(rootView, v -> onCodingClick(callback, category, v));
        // Copy styling must come before the committed check; reversing them would let this style
        // overwrite the committed look.
        TextViewCompat.setTextAppearance(startButton,R.style.InterviewCategoryItemCopyButtonStyle);
        startButtonBg.setBackgroundResource(R.drawable.category_copy_button_bg);
        holderAnswerCountStatus(category);
        // already committed
        if (category.questionStatus == 3) {
            committedBtnStatus();
        }
    }

    /**
     * No status check here, so whether a committed card still reacts depends on the
     * setClickable(false) applied after registration.
     */
    private static void onCodingClick(InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback, QuestionTypeBean category, Object v) {
        if (callback != null) {
            callback.getCodingUrl(category.totalCount);
        }
    }
}
