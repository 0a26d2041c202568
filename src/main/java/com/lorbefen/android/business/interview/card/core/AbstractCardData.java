/*
 * Wraps one arbitrary data object for a card; subclasses report which card type it needs.
 */
package com.lorbefen.android.business.interview.card.core;

import androidx.annotation.NonNull;

public abstract class AbstractCardData {
    public final Object data;

    public AbstractCardData(@NonNull Object data) {
        this.data = data;
    }

    public abstract int getCardType();

    public Object getData() {
        return data;
    }
}
