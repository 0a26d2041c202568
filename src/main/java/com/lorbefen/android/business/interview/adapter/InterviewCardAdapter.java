/*
 * Turns interview data into a list of typed cards through CardManager.mapCards. It uses each
 * item's card type as the RecyclerView view type. The card factory builds a card view for each
 * type, and the data factory converts each item into the data a card binds. Cards can also send
 * messages back to the adapter through an internal callback; a message with id 4 removes the card
 * at the position it carries.
 */
package com.lorbefen.android.business.interview.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.interview.card.CardManager;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardDataFactory;
import com.lorbefen.android.business.interview.card.core.AbstractCardFactory;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.card.core.CardViewHolder;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;

import java.util.List;
import java.util.Objects;

public class InterviewCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AbstractCardFactory cardFactory;
    public final AbstractCardDataFactory dataFactory;
    @Nullable
    public ICardCallback callback;
    /**
     * Passed to every card built while an external callback is set, so cards can ask the adapter
     * itself to change the list.
     */
    public final ICardCallback internalCallback = this::handleMessage;
    public List<InterviewItemBean> items;

    public InterviewCardAdapter(@NonNull AbstractCardFactory cardFactory,
                                @NonNull AbstractCardDataFactory dataFactory) {
        this(cardFactory, dataFactory, null);
    }

    public InterviewCardAdapter(@NonNull AbstractCardFactory cardFactory,
                                @NonNull AbstractCardDataFactory dataFactory,
                                @Nullable ICardCallback callback) {
        this.cardFactory = cardFactory;
        this.dataFactory = dataFactory;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return FP.empty(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an empty list or an out-of-range position instead of throwing.
        if (FP.empty(items) || (position < 0 || position >= items.size())) {
            return -1;
        }

        return items.get(position).cardType.getCardType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardViewHolder vh = (CardViewHolder) holder;
        // A fresh card data object is created from the item on every bind.
        vh.onBindViewHolder(dataFactory.create(items.get(position)), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // The external callback is read when the holder is created, so a callback set later with
        // setCallback reaches only holders created after that.
        if (callback != null) {
            AbstractCard card = cardFactory.createCard(parent.getContext(), new CardType(type), callback, internalCallback);
            // Fails fast with a NullPointerException if the factory returns no card for the type;
            // the card must also be a View for the cast.
            Objects.requireNonNull(card);
            return new CardViewHolder((View) card);
        }

        AbstractCard card = cardFactory.createCard(parent.getContext(), new CardType(type));
        Objects.requireNonNull(card);
        return new CardViewHolder((View) card);
    }

    /**
     * Removes only the first item with the given card type; if none matches, the list is
     * unchanged.
     */
    public void removeCard(int cardType) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).cardType.getCardType() == cardType) {
                removeAt(i);
                break;
            }
        }
    }

    public void setCallback(@NonNull ICardCallback callback) {
        this.callback = callback;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable InterviewBeanData data) {
        // If mapping throws CloneNotSupportedException, items keeps its previous value and the
        // adapter is still notified.
        try {
            items = CardManager.mapCards(data);
        } catch (CloneNotSupportedException e) {
            LogUtil.e("InterviewCardAdapter", "setData:CloneNotSupportedException", e);
        }

        notifyDataSetChanged();
    }

    private void handleMessage(CardMessage message) {
        // Only message id 4 is handled; its param must be an Integer position, and other ids are
        // ignored.
        switch (message.id) {
            // 4: remove the card at the given position
            case 4:
                int position = (int) message.param;
                removeAt(position);
                break;
        }
    }

    /**
     * Out-of-range positions are ignored. The rows after the removed one are rebound so that
     * positions captured at bind time stay correct.
     */
    public final void removeAt(int position) {
        if (!FP.empty(items) && position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size() - position);
        }
    }
}
