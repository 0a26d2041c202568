/*
 * Abstract RecyclerView holder for one question-category card: the constructor looks up the shared
 * card views, subclass initView overrides set fixed icons and text, and each bind fills the card
 * from a QuestionTypeBean. Subclasses then call holderAnswerCountStatus for the count label and
 * holderAnswerBtnStatus, or the committed and abandoned helpers directly, to style the start
 * button from questionStatus.
 */
package com.lorbefen.android.business.interview.category.card;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.lorbefen.android.utils.DrawableUtils;

/**
 * 考题分类holder类
 *
 */
public abstract class CategoryHolder extends RecyclerView.ViewHolder {

    /**
     * These references are filled once in initView and reused on every bind of a recycled holder,
     * so whatever a bind changes stays until a later bind changes it back.
     */
    public CardView rootView;
    public TextView categoryTextView;
    public TextView totalTextView;
    public TextView contentTextView;
    public TextView startButton;
    public ImageView iconImageView;
    public ImageView dotImageView;
    public FrameLayout startButtonBg;

    public CategoryHolder(@NonNull View itemView) {
        super(itemView);
        // initView is overridable and runs inside this constructor, so a subclass override
        // executes before that subclass's own field initializers.
        initView(itemView);
    }

    @CallSuper
    public void initView(View parent) {
        rootView = parent.findViewById(R.id.layout_interview_classification_item_root_view);
        categoryTextView = parent.findViewById(R.id.layout_interview_classification_item_title);
        totalTextView = parent.findViewById(R.id.layout_interview_classification_item_total);
        contentTextView = parent.findViewById(R.id.layout_interview_classification_item_content);
        startButton = parent.findViewById(R.id.layout_interview_category_item_start_button);
        iconImageView = parent.findViewById(R.id.layout_interview_classification_item_icon);
        dotImageView = parent.findViewById(R.id.layout_interview_category_item_start_button_dot);
        startButtonBg =
                parent.findViewById(R.id.layout_interview_category_item_start_button_bg);
    }

    @CallSuper
    public void onBindViewHolder(
            QuestionTypeBean bean,
            InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback) {
        // Sets only the title; subclasses call this first, then set the description, counts,
        // button and click handling.
        categoryTextView.setText(bean.title);
    }

    public void holderAnswerCountStatus(QuestionTypeBean bean) {
        int total = bean.totalCount;
        int answered = bean.answeredCount;
        // With total 0 and answered 0 this first branch wins; a negative answered count falls to
        // the rate branch.
        if (answered == 0) {
            totalTextView.setText(
                    DisplayUtil.getResources().getString(R.string.unanswered_with_brackets, total));
        } else if (answered > 0 && total == answered) {
            totalTextView.setText(R.string.answered_all_with_brackets);
        } else {
            String unAnsweredString =
                    DisplayUtil.getResources()
                            .getString(R.string.answered_rate_with_brackets, answered, total);
            SpannableStringBuilder builder = new SpannableStringBuilder(unAnsweredString);
            ForegroundColorSpan colorSpan =
                    new ForegroundColorSpan(
                            DisplayUtil.getResources().getColor(R.color.commonOrange));
            // Colours from offset 3 to 3 plus the digit count of answered, e.g. answered 12
            // colours offsets 3 to 5, so the format string must place the answered number at
            // offset 3.
            builder.setSpan(
                    colorSpan,
                    3,
                    String.valueOf(answered).length() + 3,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            totalTextView.setText(builder);
        }

        // 如果是待审核和已放弃则不显示
        int status = bean.questionStatus;
        // These are the statuses that holderAnswerBtnStatus renders as committed and abandoned;
        // the label text above is still set before hiding.
        if (status == 2 || status == 1) {
            totalTextView.setVisibility(View.GONE);
        }
    }

    public void invalidBtnStatus() {
        startButton.setText(R.string.abandoned);
        rootView.setClickable(false);
        TextViewCompat.setTextAppearance(startButton, R.style.InterviewCategoryItemOverStyle);
        dotImageView.setVisibility(View.VISIBLE);
        // Unlike committedBtnStatus, which shows the dot with its existing image, this tints the
        // disabled-status drawable gray_99.
        Drawable drawable =
                DrawableUtils.getDyeMutableDrawable(
                        R.drawable.interview_main_item_disable_status_orange,
                        DisplayUtil.getColor(R.color.gray_99));
        dotImageView.setImageDrawable(drawable);
        // Resource id 0 clears the button background.
        startButtonBg.setBackgroundResource(0);
    }

    public void committedBtnStatus() {
        startButton.setText(R.string.committed);
        rootView.setClickable(false);
        TextViewCompat.setTextAppearance(startButton, R.style.InterviewCategoryItemOverStyle);
        dotImageView.setVisibility(View.VISIBLE);
        startButtonBg.setBackgroundResource(0);
    }

    public void holderAnswerBtnStatus(QuestionTypeBean bean) {
        // Statuses 0, 3 and 4 change only the text, while 1 and 2 also disable the card; any other
        // value leaves the button as the previous bind left it.
        switch (bean.questionStatus) {
            case 0:
                startButton.setText(R.string.question_answer);
                break;
            case 1:
                committedBtnStatus();
                break;
            case 2:
                invalidBtnStatus();
                break;
            case 4:
                startButton.setText(R.string.commit_answer);
                break;
            case 3:
                startButton.setText(R.string.continue_answer);
                break;
        }
    }
}
