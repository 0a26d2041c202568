/*
 * Card data whose type is read from the wrapped InterviewItemBean's CardType.
 */
package com.lorbefen.android.business.interview.card.core;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;

public class InterviewCardData extends AbstractCardData {
    public InterviewCardData(@NonNull Object data) {
        super(data);
    }

    @Override
    public int getCardType() {
        // The cast runs on each call, so wrapping anything else fails here rather than at
        // construction.
        return ((InterviewItemBean) getData()).cardType.getCardType();
    }
}
