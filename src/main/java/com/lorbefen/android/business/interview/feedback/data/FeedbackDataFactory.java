/*
 * Performs no conversion: create only casts its input, so items must already be AbstractCardData,
 * such as FeedbackData. Other objects throw ClassCastException.
 */
package com.lorbefen.android.business.interview.feedback.data;

import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.AbstractCardDataFactory;

public class FeedbackDataFactory extends AbstractCardDataFactory {
    @Override
    public AbstractCardData create(Object data) {
        return (AbstractCardData) data;
    }
}
