/*
 * Shows one test entry of the interview history: a serial number, the answer title and a report
 * button. The three views are looked up by id once, after the superclass constructor has run. Each
 * bind fills them from a HistoryCardBean and re-wires the button. A tap opens the report in the
 * PDF reader when its status marks it ready, and otherwise prepares a not-generated toast.
 */
package com.lorbefen.android.business.interview.history.card;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.history.data.HistoryCardBean;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;

public class HistoryTestCard extends AbstractCard {

    public TextView serialView;
    public TextView titleView;
    public TextView reportButton;

    public HistoryTestCard(@NonNull Context context) {
        this(context, null);
    }

    public HistoryTestCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public HistoryTestCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback messageCallback) {
        super(context, callback, messageCallback);
        // Runs after super so the id lookups happen only once the superclass has set the card up.
        // An id missing from card_history_test would leave its field null.
        bindViews();
    }

    @Override
    public @LayoutRes int layoutID() {
        return R.layout.card_history_test;
    }

    private void bindViews() {
        serialView = findViewById(R.id.historyCardSerial);
        titleView = findViewById(R.id.historyCardTitle);
        reportButton = findViewById(R.id.historyCardReportButton);
    }

    @Override
    public void unbind() {

    }

    @Override
    public void bind(@NonNull AbstractCardData data, int index) {
        // Positions are 0-based, so position 0 shows "1".
        serialView.setText(String.valueOf(index + 1));
        // The data factory must have wrapped a HistoryCardBean; anything else makes this cast
        // throw ClassCastException.
        HistoryCardBean cardBean = (HistoryCardBean) data.getData();
        titleView.setText(cardBean.answerTitle);
        // The listener is replaced on every bind and captures this bean, so a recycled card opens
        // the report of the record it currently shows.
        ViewUtil.onClick(reportButton, view -> openReport(cardBean, view));
    }

    private void openReport(HistoryCardBean historyBean, Object view) {
        // Only status 1 counts as a finished report; any other value takes the not-generated
        // branch.
        if (historyBean.questionStatus == 1) {
            QJLauncher.launchPDFReaderPage(getContext(), DisplayUtil.getString(R.string.report_evaluation), historyBean.answerUrl);
        } else {
            new QJToast(getContext()).setNoImageMode().setText(R.string.report_not_generated);
        }
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        // Must stay in step with case 502 in HistoryCardFactory, which is the case that creates
        // this card.
        return new CardType(502);
    }
}
