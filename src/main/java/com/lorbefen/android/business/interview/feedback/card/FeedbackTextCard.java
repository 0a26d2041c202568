/*
 * Shows a free-text question as a title and an EditText and reports the text when the field loses
 * focus. bind first hands the EditText to the card's message receiver under MSG_ADD_EDIT_TO_ROOT,
 * then sets the title and a focus listener tied to the question.
 */
package com.lorbefen.android.business.interview.feedback.card;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.feedback.FeedbackBean;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.feedback.data.FeedbackConstant;

import java.util.Objects;

public class FeedbackTextCard extends AbstractCard implements FeedbackConstant {
    public TextView titleView;
    public EditText contentView;

    public FeedbackTextCard(@NonNull Context context) {
        this(context, null, null);
    }

    public FeedbackTextCard(@NonNull Context context, @Nullable ICardCallback cardCallback, @Nullable ICardCallback subCallback) {
        super(context, cardCallback, subCallback);
        initViews();
    }

    @Override
    public int layoutID() {
        return R.layout.item_interview_feedback_text;
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        return new CardType(FeedbackQuestionType.TEXT);
    }

    @Override
    public void bind(@NonNull AbstractCardData cardData, int position) {
        // Sent first and on every bind, so the receiver gets the same EditText each time the card
        // is rebound.
        sendMessage(CardMessage.obtain(FeedbackMessage.MSG_ADD_EDIT_TO_ROOT, contentView));
        FeedbackBean.FeedbackQuestion question = (FeedbackBean.FeedbackQuestion) cardData.getData();
        titleView.setText(question.title);
        contentView.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(question, v, hasFocus));
    }

    @Override
    public void unbind() {

    }

    private void initViews() {
        titleView = findViewById(R.id.feedback_title);
        contentView = findViewById(R.id.feedback_content);
    }

    private void onFocusChanged(FeedbackBean.FeedbackQuestion question, View v, boolean hasFocus) {
        // Only losing focus reports, so text typed while the field is focused is not sent until
        // focus moves away.
        if (!hasFocus) {
            // Empty text counts as unanswered but is still sent: a cleared field gives isAnswered
            // false and sends the question id with "". requireNonNull throws NullPointerException
            // if getText returns null.
            question.isAnswered = !Objects.requireNonNull(contentView.getText()).toString().isEmpty();
            sendMessage(CardMessage.obtain(question.id, contentView.getText().toString()));
        }
    }
}
