/*
 * Base RecyclerView adapter that turns card data into card views through two factories. Each
 * item's view type is the card type of its data. onCreateViewHolder asks cardFactory for a card of
 * that type with the current callbacks, and onBindViewHolder converts the raw item through
 * cardDataFactory before handing it to the holder.
 */
package com.lorbefen.android.business.interview.card.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.utils.FP;

import java.util.List;
import java.util.Objects;

public abstract class AbstractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AbstractCardFactory cardFactory;
    public final AbstractCardDataFactory cardDataFactory;
    /**
     * Replaced by setData without a change notification, so callers must notify the adapter
     * themselves.
     */
    public List<? extends AbstractCardData> cardDataList;
    @Nullable
    public ICardCallback callback;
    /**
     * Like callback, it is read only when a card is created, so setting it later does not reach
     * cards already built.
     */
    public @Nullable ICardCallback uiCallback;

    public AbstractAdapter(@NonNull AbstractCardFactory cardFactory,
                           @NonNull AbstractCardDataFactory cardDataFactory) {
        this(cardFactory, cardDataFactory, null);
    }

    public AbstractAdapter(@NonNull AbstractCardFactory cardFactory,
                           @NonNull AbstractCardDataFactory cardDataFactory,
                           @Nullable ICardCallback callback) {
        this.cardFactory = cardFactory;
        this.cardDataFactory = cardDataFactory;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return FP.length(cardDataList);
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes the list is non-null; this runs only for positions below getItemCount.
        return cardDataList.get(position).getCardType();
    }

    /**
     * The data is converted again on every bind, so the card receives the factory's output, not
     * the raw list item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CardViewHolder)holder).onBindViewHolder(cardDataFactory.create(cardDataList.get(position)), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is wrapped back into a CardType, so the factory receives the same value
        // getItemViewType returned.
        final AbstractCard card = cardFactory.createCard(parent.getContext(), new CardType(viewType), callback, uiCallback);
        // Fails here with NullPointerException if the factory has no card for the type.
        Objects.requireNonNull(card);
        // Every card the factory returns must also be a View, or this cast throws
        // ClassCastException.
        return new CardViewHolder((View)card);
    }

    public void setCallback(ICardCallback callback) {
        this.callback = callback;
    }

    public void setData(List<? extends AbstractCardData> cardDataList) {
        this.cardDataList = cardDataList;
    }

    public void setUiCallback(@Nullable ICardCallback uiCallback) {
        this.uiCallback = uiCallback;
    }
}
