/*
 * Shows a rating question as a title and a RatingBar and reports each rating change. bind sets the
 * title and a change listener tied to that question. A change marks the question answered and
 * sends a message carrying the question id and the rating value.
 */
package com.lorbefen.android.business.interview.feedback.card;

import android.content.Context;
import android.widget.RatingBar;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FeedbackRatingCard extends AbstractCard implements FeedbackConstant {
    public TextView           titleView;
    public RatingBar          ratingBar;

    public FeedbackRatingCard(@NonNull Context context) {
        this(context, null, null);
    }

    public FeedbackRatingCard(@NonNull Context context, @Nullable ICardCallback cardCallback, @Nullable ICardCallback subCallback) {
        super(context, cardCallback, subCallback);
        // Runs in the constructor so the view fields are set before any bind reads them.
        initViews();
    }

    @Override
    public int layoutID() {
        return R.layout.item_interview_feedback_rating;
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        return new CardType(FeedbackQuestionType.RATING);
    }

    @Override
    public void bind(@NonNull AbstractCardData cardData, int position) {
        FeedbackBean.FeedbackQuestion question = (FeedbackBean.FeedbackQuestion) cardData.getData();
        titleView.setText(question.title);
        // The listener captures this bind's question, so rebinding the card to another question
        // replaces it.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(question, ratingBar, rating, fromUser));
    }

    @Override
    public void unbind() {

    }

    private void initViews() {
        titleView = findViewById(R.id.feedback_title);
        ratingBar = findViewById(R.id.feedback_rating);
    }

    @SensorsDataInstrumented
    private void onRatingChanged(FeedbackBean.FeedbackQuestion question, RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is not checked, so any rating change, including one made in code, marks the
        // question answered and is sent. Example: four stars sends the question id with 4.0f.
        question.isAnswered = true;
        sendMessage(CardMessage.obtain(question.id, rating));
        // Reports the bar as a clicked view to the Sensors Data analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
    }
}
