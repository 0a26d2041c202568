/*
 * Wraps a card object and gives its cardType as the card type; getData must hold a HistoryCardBean
 * or the cast throws.
 */
package com.lorbefen.android.business.interview.history.data;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.interview.card.core.AbstractCardData;

public class HistoryCardData extends AbstractCardData {
    public HistoryCardData(@NonNull Object object) {
        super(object);
    }

    @Override
    public int getCardType() {
        return ((HistoryCardBean) getData()).cardType;
    }
}
