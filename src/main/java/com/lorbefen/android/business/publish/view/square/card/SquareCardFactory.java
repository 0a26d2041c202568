/*
 * Maps a CardType code to a square card: 400 gives a SquareImageCard, 401 gives a SquareAddCard,
 * and any other code gives null. The shorter overloads pass null for the callbacks they lack. The
 * CardType extra is read as an int side length and used for both width and height, so every card
 * is square.
 */
package com.lorbefen.android.business.publish.view.square.card;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardFactory;
import com.lorbefen.android.business.interview.card.core.CardType;

public class SquareCardFactory extends AbstractCardFactory {
    @Nullable
    @Override
    public AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType) {
        return createCard(context, cardType, null, null);
    }

    @Nullable
    @Override
    public AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType, @Nullable ICardCallback callback) {
        return createCard(context, cardType, callback, null);
    }

    @Nullable
    @Override
    public AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType, @Nullable ICardCallback callback, @Nullable ICardCallback dismissCallback) {
        AbstractCard result = null;
        switch (cardType.getCardType()) {
            case 400:
                // The extra is unboxed as an int, so it must be an Integer or the cast throws;
                // with no extra the size is 0. For example, an extra of 300 gives a 300x300 card.
                int width = cardType.getExtra() != null ? (int) cardType.getExtra() : 0;
                int height = width;

                result = new SquareImageCard(context, callback, dismissCallback, width, height);
                break;
            case 401:
               // Reuses width and height declared under case 400, because all cases of a switch
               // share one scope.
               width = cardType.getExtra() != null ? (int) cardType.getExtra() : 0;
               height = width;
               result = new SquareAddCard(context, callback, dismissCallback, width, height);
               break;
        }
        return result;
    }
}
