/*
 * Passes a card factory and a card data factory, both marked non-null, straight to AbstractAdapter
 * and adds no behavior or state of its own.
 */
package com.lorbefen.android.business.interview.feedback.adapter;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.interview.card.core.AbstractAdapter;
import com.lorbefen.android.business.interview.card.core.AbstractCardDataFactory;
import com.lorbefen.android.business.interview.card.core.AbstractCardFactory;

public class FeedbackAdapter extends AbstractAdapter {
    public FeedbackAdapter(@NonNull AbstractCardFactory cardFactory, @NonNull AbstractCardDataFactory cardDataFactory) {
        super(cardFactory, cardDataFactory);
    }
}
