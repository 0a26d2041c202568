/*
 * Adds a shared top bar holding a title above a subclass layout. Both layouts are inflated into
 * the card, then the bar and title views are looked up. On bind, the item's CardType title and the
 * bind index decide whether the bar shows.
 */
package com.lorbefen.android.business.interview.card.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.utils.FP;

public class BaseTitleCard extends AbstractCard {
    public ConstraintLayout topBarLayout;
    public TextView titleView;

    public BaseTitleCard(@NonNull Context context) {
        this(context, null);
    }

    public BaseTitleCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public BaseTitleCard(@NonNull Context context, @Nullable ICardCallback callback,
                         @Nullable ICardCallback dismissCallback) {
        super(context, callback, dismissCallback);
    }

    @Override
    public void layoutView() {
        // The top bar is inflated first so it sits above the subclass layout in the vertical card;
        // the view lookups below need both inflations done.
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.card_top_bar, this);
        LayoutInflater
                .from(getContext())
                .inflate(layoutID(), this);

        topBarLayout = (ConstraintLayout) findViewById(R.id.topBar);
        titleView = (TextView) findViewById(R.id.title);
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        return null;
    }

    @Override
    public int layoutID() {
        return 0;
    }

    @Override
    public void bind(@NonNull AbstractCardData cardData, int index) {
        // Casts the wrapped data to InterviewItemBean, so binding any other data type throws
        // ClassCastException.
        InterviewItemBean itemBean = (InterviewItemBean) cardData.getData();
        // Example: index 0 hides the bar even when a title exists; index 3 with title "Intro"
        // shows the bar with that text.
        if (FP.empty(itemBean.cardType.getTitle()) || index == 0) {
            topBarLayout.setVisibility(View.GONE);
        } else {
            topBarLayout.setVisibility(View.VISIBLE);
            if (!FP.empty(itemBean.cardType.getTitle())) {
                titleView.setText(itemBean.cardType.getTitle());
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void unbind() {

    }
}
