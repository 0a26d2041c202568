/*
 * Shows a list of SquareModel items in a RecyclerView as square cards, with the number of rows
 * capped by itemCount. Each row's view type is the model's cardType. onCreateViewHolder asks the
 * card factory for a card of that type, sized by itemWidth. onBindViewHolder wraps the model
 * through the data factory and passes it to the CardViewHolder. itemCount starts at zero, so no
 * rows show until setItemCount gets a positive value. deleteItem and moveItem change the shared
 * list in place and then notify the RecyclerView.
 */
package com.lorbefen.android.business.publish.view.square.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.AbstractCardDataFactory;
import com.lorbefen.android.business.interview.card.core.AbstractCardFactory;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.card.core.CardViewHolder;
import com.lorbefen.android.business.publish.model.SquareModel;
import com.lorbefen.android.utils.FP;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    public final AbstractCardFactory cardFactory;
    @NonNull
    public final AbstractCardDataFactory cardDataFactory;
    @Nullable
    public ICardCallback callback;

    /**
     * Caps the number of rows: with 12 items and itemCount 9, only the first 9 are shown.
     */
    public int itemCount;
    /**
     * Sent to the factory as the CardType extra, which uses it as both the width and the height of
     * each card.
     */
    public int itemWidth;

    /**
     * Held by reference from setItems, so deleteItem and moveItem change the caller's list.
     */
    public List<SquareModel> items;

    public SquareAdapter(@NonNull AbstractCardFactory cardFactory,
                         @NonNull AbstractCardDataFactory cardDataFactory) {
        this(cardFactory, cardDataFactory, null);
    }

    /**
     * index must lie within items; notifyItemRemoved runs after the removal so the RecyclerView
     * sees the updated list.
     */
    public void deleteItem(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return FP.empty(items) ? 0 : Math.min(items.size(), itemCount);
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list gives view type -1 instead of throwing.
        if (FP.empty(items) || position < 0 || position >= items.size()) {
            return -1;
        }

        int cardType = items.get(position).cardType;
        return cardType;
    }

    /**
     * Adjacent swaps shift every item in between by one, which is the remove-then-insert that
     * notifyItemMoved describes: moving 1 to 3 in [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B];
     * when from equals to, nothing is swapped.
     */
    public void moveItem(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because onCreateViewHolder only ever returns a CardViewHolder.
        AbstractCardData data = cardDataFactory.create(items.get(position));
        ((CardViewHolder) holder).onBindViewHolder(data, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The callback is handed to each card only when it is created.
        if (callback != null) {
            AbstractCard card = cardFactory.createCard(parent.getContext(), new CardType(viewType, itemWidth), callback, null);
            // The factory returns null for types it does not map, such as -1, so requireNonNull
            // throws there.
            return new CardViewHolder((View) Objects.requireNonNull(card));
        } else {
            AbstractCard card = cardFactory.createCard(parent.getContext(), new CardType(viewType, itemWidth));
            return new CardViewHolder((View) Objects.requireNonNull(card));
        }
    }

    public void setCallback(@NonNull ICardCallback callback) {
        this.callback = callback;
    }

    public void setItemCount(int count) {
        this.itemCount = count;
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public void setItems(List<SquareModel> items) {
        this.items = items;
    }

    /**
     * callback may be null, in which case onCreateViewHolder uses the factory overload that takes
     * no callback.
     */
    public SquareAdapter(@NonNull AbstractCardFactory cardFactory,
                         @NonNull AbstractCardDataFactory cardDataFactory,
                         @Nullable ICardCallback callback) {
        this.cardFactory = cardFactory;
        this.cardDataFactory = cardDataFactory;
        this.callback = callback;
    }
}
