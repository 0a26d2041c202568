/*
 * Wraps one feedback question as card data. getCardType casts the payload to FeedbackQuestion and
 * returns its type, so any other payload throws ClassCastException.
 */
package com.lorbefen.android.business.interview.feedback.data;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.model.response.feedback.FeedbackBean;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;

public class FeedbackData extends AbstractCardData {
    public FeedbackData(@NonNull Object data) {
        super(data);
    }

    @Override
    public int getCardType() {
        return ((FeedbackBean.FeedbackQuestion) getData()).type;
    }
}
