/*
 * Wraps an InterviewItemBean source as InterviewCardData; the cast throws ClassCastException for
 * any other source type.
 */
package com.lorbefen.android.business.interview.card.core;

import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;

public class InterviewCardDataFactory extends AbstractCardDataFactory {
    @Override
    public AbstractCardData create(Object src) {
        return new InterviewCardData(((InterviewItemBean) src));
    }
}
