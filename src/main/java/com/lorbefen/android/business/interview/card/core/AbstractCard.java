/*
 * Defines the base card view, a vertical LinearLayout that inflates its own layout while it is
 * being constructed. It binds an AbstractCardData only when the data's type matches the card's
 * CardType. Subclasses supply the layout resource, the style and bind/unbind. Outgoing events go
 * through two optional callbacks: one for general CardMessage traffic and one for dismissal.
 * cardIndex is recorded at bind time and becomes the payload of the dismiss message.
 */
package com.lorbefen.android.business.interview.card.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.interview.card.callback.ICardCallback;

public abstract class AbstractCard extends LinearLayout {
    /**
     * Index passed to the last onBindViewHolder whose data matched; stays 0 until then and is sent
     * along with dismissal.
     */
    public int cardIndex;
    @Nullable
    public final ICardCallback callback;
    @Nullable
    public final ICardCallback dismissCallback;

    public AbstractCard(@NonNull Context context) {
        this(context, null);
    }

    public AbstractCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public AbstractCard(@NonNull Context context, @Nullable ICardCallback callback,
                        @Nullable ICardCallback dismissCallback) {
        super(context);
        this.callback = callback;
        this.dismissCallback = dismissCallback;
        // setupCard runs from this constructor, before any subclass constructor body, so subclass
        // fields set in their own constructors are still unset when layoutView and layoutID are
        // called.
        setupCard();
    }

    public final void setupCard() {
        setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        layoutView();
    }

    public void dismissCard() {
        if (dismissCallback != null) {
            // Sends message id 4 with cardIndex as its parameter; without a dismiss callback the
            // call does nothing.
            dismissCallback.dispatchMessage(CardMessage.obtain(4, cardIndex));
        }
    }

    public int getCardIndex() {
        return cardIndex;
    }

    /**
     * Messages are dropped silently when no callback was given.
     */
    public void sendMessage(@NonNull CardMessage msg) {
        if (callback != null) {
            callback.dispatchMessage(msg);
        }
    }

    public boolean isValid(AbstractCardData cardData) {
        // Compares the integer type of the card's style with the type reported by the data.
        return getCardStyle().getCardType() == cardData.getCardType();
    }

    public void onBindViewHolder(@NonNull AbstractCardData cardData, int index) {
        // On a type mismatch nothing is bound and cardIndex keeps its previous value.
        if (isValid(cardData)) {
            this.cardIndex = index;
            bind(cardData, index);
        }
    }

    public View getView() {
        return this;
    }

    public void layoutView() {
        LayoutInflater
                .from(getContext())
                .inflate(layoutID(), this);
    }

    @NonNull
    public abstract CardType getCardStyle();

    @LayoutRes
    public abstract int layoutID();

    public abstract void bind(@NonNull AbstractCardData cardData, int pos);

    public abstract void unbind();
}
