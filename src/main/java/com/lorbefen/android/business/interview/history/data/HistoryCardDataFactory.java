/*
 * Turns any data object into a HistoryCardData without checking its type, so a wrong type only
 * fails later in getCardType.
 */
package com.lorbefen.android.business.interview.history.data;

import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.AbstractCardDataFactory;

public class HistoryCardDataFactory extends AbstractCardDataFactory {
    @Override
    public AbstractCardData create(Object data) {
        return new HistoryCardData(data);
    }
}
