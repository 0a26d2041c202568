/*
 * Feeds interview history records into a RecyclerView as cards. setData converts an
 * InterviewRecorderBeanData into a list of HistoryCardBean and redraws the whole list. Each bean's
 * cardType becomes its view type, which onCreateViewHolder hands to the card factory to build a
 * card view. onBindViewHolder wraps the bean through the data factory before binding it to that
 * card. The optional callback and the static message callback are given to each card when it is
 * created, so setCallback only reaches cards created after the call.
 */
package com.lorbefen.android.business.interview.history.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.business.base.model.response.InterviewRecorderBeanData;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.AbstractCardDataFactory;
import com.lorbefen.android.business.interview.card.core.AbstractCardFactory;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.card.core.CardViewHolder;
import com.lorbefen.android.business.interview.history.data.HistoryCardBean;
import com.lorbefen.android.business.interview.history.util.HistoryCardDataHelper;
import com.lorbefen.android.utils.FP;

import java.util.List;
import java.util.Objects;

public class HistoryCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AbstractCardFactory cardFactory;
    public final AbstractCardDataFactory cardDataFactory;
    /**
     * Method reference to the static handleMessage, handed to every card this adapter creates as
     * its message callback.
     */
    public final ICardCallback messageCallback = HistoryCardAdapter::handleMessage;
    @Nullable
    public ICardCallback callback;
    /**
     * Stays null until setData is first called, and is replaced as a whole rather than edited in
     * place.
     */
    public List<HistoryCardBean> historyCards;

    public HistoryCardAdapter(@NonNull AbstractCardFactory cardFactory, @NonNull AbstractCardDataFactory cardDataFactory) {
        this(cardFactory, cardDataFactory, null);
    }

    public HistoryCardAdapter(@NonNull AbstractCardFactory cardFactory, @NonNull AbstractCardDataFactory cardDataFactory, @Nullable ICardCallback callback) {
        this.cardFactory = cardFactory;
        this.cardDataFactory = cardDataFactory;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return FP.length(historyCards);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the bean's raw cardType number, for example 502, which
        // onCreateViewHolder turns back into a CardType for the factory.
        HistoryCardBean historyBean = historyCards.get(position);
        return historyBean.cardType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A fresh card data object is built from the bean on every bind. The cast below holds
        // because onCreateViewHolder only returns CardViewHolder instances.
        AbstractCardData data = cardDataFactory.create(historyCards.get(position));
        ((CardViewHolder) holder).onBindViewHolder(data, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (callback != null) {
            AbstractCard card = cardFactory.createCard(parent.getContext(), new CardType(viewType), callback, messageCallback);
            // The factory returns null for a type it does not know, so an unmatched view type
            // fails here with a NullPointerException rather than later. The cast after it requires
            // every card to be a View.
            Objects.requireNonNull(card);
            View cardView = (View) card;
            return new CardViewHolder(cardView);
        } else {
            AbstractCard card = cardFactory.createCard(parent.getContext(), new CardType(viewType), null, messageCallback);
            Objects.requireNonNull(card);
            View cardView = (View) card;
            return new CardViewHolder(cardView);
        }
    }

    public static void handleMessage(CardMessage message) {

    }

    public void setCallback(@NonNull ICardCallback callback) {
        this.callback = callback;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(InterviewRecorderBeanData data) {
        // The converted list replaces any earlier one and the whole list is redrawn, which is why
        // the lint warning about notifyDataSetChanged is suppressed.
        historyCards = HistoryCardDataHelper.convert(data);
        notifyDataSetChanged();
    }
}
