/*
 * Wraps each model in SquareCardData without checking it, so a model that is not a SquareModel
 * fails only when getCardType casts it.
 */
package com.lorbefen.android.business.publish.view.square.data;

import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.AbstractCardDataFactory;

public class SquareCardDataFactory extends AbstractCardDataFactory {
    @Override
    public AbstractCardData create(Object dataModel) {
        return new SquareCardData(dataModel);
    }
}
