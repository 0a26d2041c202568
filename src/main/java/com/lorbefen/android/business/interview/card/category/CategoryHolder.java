/*
 * Base RecyclerView holder for one interview question-category card. It looks up the shared card
 * views once. Subclasses then set fixed titles and icons, and bind per-item data. The constructor
 * calls the overridable initView, so each subclass's initView runs before that subclass's own
 * constructor body, with the super call locating the views first. On each bind, subclasses call
 * the shared helpers, which turn a bean's answeredCount, totalCount and questionStatus into the
 * count label and the start button's text and look.
 */
package com.lorbefen.android.business.interview.card.category;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.utils.DisplayUtil;

/**
 * 面试分类ViewHolder
 */
public abstract class CategoryHolder extends RecyclerView.ViewHolder {
    /**
     * View references assigned by initView; each stays null if the inflated layout lacks the
     * matching id.
     */
    public TextView contentTextView;
    public TextView startButton;
    public TextView categoryTextView;
    public TextView totalTextView;
    public CardView rootView;
    public ImageView iconImageView;
    public ImageView dotImageView;
    public FrameLayout startButtonBg;

    /**
     * Construction triggers initView, so every view field is set as soon as the holder exists.
     */
    public CategoryHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView);
    }

    /**
     * Overrides must call this first, because their own setText and setImageResource calls use the
     * fields it assigns.
     */
    @CallSuper
    public void initView(View itemView) {
        rootView = itemView.findViewById(R.id.layout_interview_classification_item_root_view);
        categoryTextView = itemView.findViewById(R.id.layout_interview_classification_item_title);
        totalTextView = itemView.findViewById(R.id.layout_interview_classification_item_total);
        contentTextView = itemView.findViewById(R.id.layout_interview_classification_item_content);
        startButton = itemView.findViewById(R.id.layout_interview_category_item_start_button);
        iconImageView = itemView.findViewById(R.id.layout_interview_classification_item_icon);
        dotImageView = itemView.findViewById(R.id.layout_interview_category_item_start_button_dot);
        startButtonBg = itemView.findViewById(R.id.layout_interview_category_item_start_button_bg);
    }

    /**
     * Called on each bind with the item bean and the adapter's callback; implementations install
     * the click handler and refresh the labels.
     */
    public abstract void onBindViewHolder(QuestionTypeBean bean, InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback);

    /**
     * Switches the card to its finished look: committed label, dot shown, root made unclickable,
     * and background resource 0, which removes the button background.
     */
    public void committedBtnStatus() {
        startButton.setText(R.string.committed);
        rootView.setClickable(false);
        TextViewCompat.setTextAppearance(startButton,R.style.InterviewCategoryItemOverStyle);
        dotImageView.setVisibility(View.VISIBLE);
        startButtonBg.setBackgroundResource(0);
    }

    /**
     * Only statuses 0 to 3 change anything, and only 3 changes more than the text; any other value
     * keeps whatever the button showed before, which on a recycled holder may come from an earlier
     * item.
     */
    public void holderAnswerBtnStatus(QuestionTypeBean questionCategory) {
        // 0: not started, 1: in progress, 2: recorded, 3: committed
        switch (questionCategory.questionStatus) {
            case 0:
                startButton.setText(R.string.question_answer);
                break;
            case 1:
                startButton.setText(R.string.continue_answer);
                break;
            case 2:
                startButton.setText(R.string.commit_answer);
                break;
            case 3:
                committedBtnStatus();
                break;
        }
    }

    public void holderAnswerCountStatus(QuestionTypeBean questionCategory) {
        int questionTotal = questionCategory.totalCount;
        int questionFinished = questionCategory.answeredCount;
        // Three cases: none answered shows the total; a positive count equal to the total shows
        // the all-answered label; anything else, including a negative count, shows the answered
        // and total counts.
        if (questionFinished == 0) {
            totalTextView.setText(DisplayUtil.getResources().getString(R.string.unanswered_with_brackets, questionTotal));
        } else {
            if (questionFinished > 0 && questionTotal == questionFinished) {
                totalTextView.setText(R.string.answered_all_with_brackets);
            } else {
                // For 12 answered of 20, the span runs from index 3 to 3 + 2 = 5, coloring the two
                // digits of 12; the end offset grows with the digit count.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(DisplayUtil.getResources().getString(R.string.answered_rate_with_brackets, questionFinished, questionTotal));
                // highlight the answered count, which starts after a 3-character prefix
                spannableStringBuilder.setSpan(new ForegroundColorSpan(DisplayUtil.getResources().getColor(R.color.commonOrange)), 3, 3 + String.valueOf(questionFinished).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                totalTextView.setText(spannableStringBuilder);
            }
        }
    }
}
