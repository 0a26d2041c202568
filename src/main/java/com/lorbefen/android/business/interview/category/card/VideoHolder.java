/*
 * Card holder for video questions: initView sets the fixed video description and icon, and each
 * bind shows the answered counts and the status-driven start button, then installs a card click
 * that opens the answer flow through questionAnswer.
 */
package com.lorbefen.android.business.interview.category.card;

import android.view.View;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.utils.ViewUtil;

/**
 * 视频问答holder类
 *
 */
public class VideoHolder extends CategoryHolder {

    public VideoHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        contentTextView.setText(R.string.video_quiz_describe);
        iconImageView.setImageResource(R.drawable.icon_interview_classification_item_video);
    }

    @Override
    public void onBindViewHolder(
            QuestionTypeBean bean,
            InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback) {
        super.onBindViewHolder(bean, callback);
        holderAnswerCountStatus(bean);
        holderAnswerBtnStatus(bean);
        ViewUtil.onClick(
                rootView,
                view -> {
                    // Status is read from the bean at click time; committed (1) and abandoned (2)
                    // cards return before reaching the callback, whatever the card's clickable
                    // state.
                    int status = bean.questionStatus;
                    if (status == 1
                            || status == 2) {
                        return;
                    }
                    if (callback != null) {
                        callback.questionAnswer(bean);
                    }
                });
    }
}
