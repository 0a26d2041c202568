/*
 * Adapts a card view to RecyclerView by holding it as the item view and forwarding bind calls to
 * it.
 */
package com.lorbefen.android.business.interview.card.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CardViewHolder extends RecyclerView.ViewHolder {
    public final AbstractCard card;

    public CardViewHolder(@NonNull View itemView) {
        super(itemView);
        // The item view must be an AbstractCard; any other view throws ClassCastException here.
        this.card = (AbstractCard) itemView;
    }

    public void onBindViewHolder(@NonNull AbstractCardData cardData, int index) {
        card.onBindViewHolder(cardData, index);
    }
}
