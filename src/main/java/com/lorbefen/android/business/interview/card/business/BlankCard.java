/*
 * Shows an empty placeholder card of type 100, the item CardManager emits when there is nothing to
 * list. It only supplies its layout; bind and unbind do nothing, so no data is read from the card
 * item.
 */
package com.lorbefen.android.business.interview.card.business;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.CardType;

public class BlankCard extends AbstractCard {

    /**
     * Both shorter constructors chain down with null callbacks.
     */
    public BlankCard(@NonNull Context context) {
        this(context, null);
    }

    public BlankCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public BlankCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback cardCallback) {
        super(context, callback, cardCallback);
    }

    @Override
    public int layoutID() {
        return R.layout.layout_interview_main_item_blank;
    }

    @Override
    public void bind(@NonNull AbstractCardData cardData, int adapterPosition) {

    }

    @Override
    public void unbind() {

    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        // Type 100 matches the blank item built by CardManager.
        return new CardType(100);
    }
}
