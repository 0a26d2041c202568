/*
 * Renders one history entry as a numbered row with a title and a question count, and styles it and
 * makes it clickable depending on the entry's questionStatus. The constructors chain to the
 * three-argument form, which runs the superclass constructor and then bindViews to look up the
 * child views by id. bind then fills those views from a HistoryCardBean. When questionStatus is 1,
 * tapping the row builds a bundle holding the entry's answerUrl and passes it to launchWebView.
 */
package com.lorbefen.android.business.interview.history.card;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.history.data.HistoryCardBean;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;

public class HistorySelectCard extends AbstractCard {

    public ConstraintLayout rootLayout;
    public TextView serialView;
    public TextView titleView;
    public TextView durationView;
    public ImageView iconView;

    public HistorySelectCard(@NonNull Context context) {
        this(context, null);
    }

    public HistorySelectCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    /**
     * Both callbacks may be null. bindViews runs only after super(...) returns, so the view fields
     * stay null until then.
     */
    public HistorySelectCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback messageCallback) {
        super(context, callback, messageCallback);
        bindViews();
    }

    @Override
    public @LayoutRes int layoutID() {
        return R.layout.card_history_select;
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.historyCardRoot);
        serialView = findViewById(R.id.historyCardSerial);
        titleView = findViewById(R.id.historyCardTitle);
        durationView = findViewById(R.id.historyCardDuration);
        iconView = findViewById(R.id.historyCardIcon);
    }

    @Override
    public void unbind() {

    }

    @Override
    public void bind(@NonNull AbstractCardData data, int index) {
        // index is zero-based, so the row at index 0 shows "1" and the row at index 4 shows "5".
        serialView.setText(String.valueOf(index + 1));
        // data.getData() must hold a HistoryCardBean; any other type makes this cast throw
        // ClassCastException.
        HistoryCardBean cardBean = (HistoryCardBean) data.getData();
        titleView.setText(cardBean.answerTitle);
        // questionCount fills the format argument of the historyQuestionCount string resource.
        durationView.setText(DisplayUtil.getString(R.string.historyQuestionCount, cardBean.questionCount));
        // Only status 1 gets the bold, full-colour, clickable style, and every other value falls
        // to the dimmed branch. Both branches set the same typeface, colour, visibility and
        // listener properties, so binding this card again with a different status leaves nothing
        // over from the earlier bind.
        if (cardBean.questionStatus == 1) {
            titleView.setTypeface(null, Typeface.BOLD);
            serialView.setTypeface(null, Typeface.BOLD);
            titleView.setTextColor(DisplayUtil.getColor(R.color.gray_33));
            serialView.setTextColor(DisplayUtil.getColor(R.color.gray_33));
            iconView.setVisibility(VISIBLE);
            ViewUtil.onClick(rootLayout, view -> openAnswer(cardBean, view));
        } else {
            titleView.setTypeface(null, Typeface.NORMAL);
            serialView.setTypeface(null, Typeface.NORMAL);
            titleView.setTextColor(DisplayUtil.getColor(R.color.gray_33_50));
            serialView.setTextColor(DisplayUtil.getColor(R.color.gray_33_50));
            iconView.setVisibility(GONE);
            // Clearing the listener stops a tap from opening an answer that an earlier bind of
            // this card had attached.
            rootLayout.setOnClickListener(null);
        }
    }

    private void openAnswer(HistoryCardBean historyBean, Object view) {
        Bundle bundle = new Bundle();
        // The bundle carries the answer URL under web_url and false under web_host, and goes to
        // launchWebView with this card's context.
        bundle.putString("web_url", historyBean.answerUrl);
        bundle.putBoolean("web_host", false);
        QJLauncher.launchWebView(getContext(), bundle);
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        // A new CardType with 501 is built on each call; HistoryVideoCard returns 500, so the two
        // cards report different styles.
        return new CardType(501);
    }
}
