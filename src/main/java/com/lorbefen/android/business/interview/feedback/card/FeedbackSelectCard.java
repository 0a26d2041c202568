/*
 * Shows a choice question as a title above a two-column grid of radio options. Each bind creates a
 * FeedbackRadioAdapter over the question's own answer list, so a click updates the answers'
 * isChecked flags in place. onOptionSelected then marks the question answered and sends its id
 * with the chosen answer id.
 */
package com.lorbefen.android.business.interview.feedback.card;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.feedback.FeedbackBean;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.feedback.adapter.FeedbackRadioAdapter;
import com.lorbefen.android.business.interview.feedback.data.FeedbackConstant;

public class FeedbackSelectCard extends AbstractCard implements FeedbackConstant {
    public TextView      titleView;
    public RecyclerView optionsView;

    public FeedbackSelectCard(@NonNull Context context) {
        this(context, null, null);
    }

    public FeedbackSelectCard(@NonNull Context context, @Nullable ICardCallback cardCallback, @Nullable ICardCallback subCallback) {
        super(context, cardCallback, subCallback);
        initViews();
    }

    @Override
    public int layoutID() {
        return R.layout.item_interview_feedback_select;
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        return new CardType(FeedbackQuestionType.SELECT);
    }

    @Override
    public void bind(@NonNull AbstractCardData cardData, int position) {
        FeedbackBean.FeedbackQuestion question = (FeedbackBean.FeedbackQuestion) cardData.getData();
        titleView.setText(question.title);
        // A new grid manager and adapter are set on every bind, so a recycled card shows only the
        // current question's options.
        optionsView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The lambda captures this question. The adapter reports only the answer id, and the
        // question id is added here.
        optionsView.setAdapter(new FeedbackRadioAdapter(question.feedbackAnswers, answerId -> onOptionSelected(question, answerId)));
    }

    @Override
    public void unbind() {

    }

    private void initViews() {
        titleView = findViewById(R.id.feedback_title);
        optionsView = findViewById(R.id.feedback_options);
    }

    private void onOptionSelected(FeedbackBean.FeedbackQuestion question, int answerId) {
        // Once set, isAnswered stays true, because the radio adapter always leaves one answer
        // checked after a click.
        question.isAnswered = true;
        sendMessage(CardMessage.obtain(question.id, answerId));
    }
}
