/*
 * Builds history cards from a numeric card type. The shorter overloads delegate to the
 * four-argument one, passing null for the callbacks they lack.
 */
package com.lorbefen.android.business.interview.history.card;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardFactory;
import com.lorbefen.android.business.interview.card.core.CardType;

public class HistoryCardFactory extends AbstractCardFactory {
    @Override
    public @Nullable AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType) {
        return createCard(context, cardType, null, null);
    }

    @Override
    public @Nullable AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType, @Nullable ICardCallback callback) {
        return createCard(context, cardType, callback, null);
    }

    @Override
    public @Nullable AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType, @Nullable ICardCallback callback, @Nullable ICardCallback messageCallback) {
        AbstractCard card = null;
        // Type 500 gives a video card, 501 a select card and 502 a test card. Any other value
        // leaves card null, which HistoryCardAdapter rejects with requireNonNull.
        switch (cardType.getCardType()) {
            case 501:
                card = new HistorySelectCard(context, callback, messageCallback);
                break;

            case 500:
                card = new HistoryVideoCard(context, callback, messageCallback);
                break;

            case 502:
                card = new HistoryTestCard(context, callback, messageCallback);
                break;
        }
        return card;
    }
}
