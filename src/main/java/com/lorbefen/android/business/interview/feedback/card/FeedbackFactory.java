/*
 * Maps a card type code to the matching feedback card. The two shorter createCard overloads pass
 * null for the callbacks they lack and defer to the four-argument one, which switches on the code.
 */
package com.lorbefen.android.business.interview.feedback.card;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardFactory;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.feedback.data.FeedbackConstant;

public class FeedbackFactory extends AbstractCardFactory implements FeedbackConstant {

    @Nullable
    @Override
    public AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType) {
        return createCard(context, cardType, null, null);
    }

    @Nullable
    @Override
    public AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType, @Nullable ICardCallback cardCallback) {
        return createCard(context, cardType, cardCallback, null);
    }

    @Nullable
    @Override
    public AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType, @Nullable ICardCallback cardCallback, @Nullable ICardCallback subCallback) {
        // The codes are the FeedbackQuestionType constants that each card returns from
        // getCardStyle, so 2 builds a FeedbackSelectCard. Any other code yields null, so callers
        // must handle a missing card.
        switch (cardType.getCardType()) {
            case FeedbackQuestionType.RATING:
                // Both callbacks are passed through unchanged and may be null.
                return new FeedbackRatingCard(context, cardCallback, subCallback);
            case FeedbackQuestionType.SELECT:
                return new FeedbackSelectCard(context, cardCallback, subCallback);
            case FeedbackQuestionType.TEXT:
                return new FeedbackTextCard(context, cardCallback, subCallback);
            default:
                return null;
        }
    }
}
