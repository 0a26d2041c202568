/*
 * Shows a simulation prompt card under a title handled by BaseTitleCard, with content text from
 * the bound InterviewItemBean and one action button. Tapping the button records a list click and
 * asks EmulatePageManger to dispatch the emulate page. It passes a callback that turns any
 * non-null message into a toast. It then reports the button click.
 */
package com.lorbefen.android.business.interview.card.business;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.BaseTitleCard;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.emulate.EmulatePageManger;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.utils.ViewUtil;

public class SimulationCard extends BaseTitleCard {

    public TextView contentView;
    public TextView simulationButtonView;

    public SimulationCard(@NonNull Context context) {
        this(context, null);
    }

    public SimulationCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public SimulationCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback secondaryCallback) {
        super(context, callback, secondaryCallback);
        initViews();
    }

    public final void initViews() {
        contentView = findViewById(R.id.content);
        simulationButtonView = findViewById(R.id.simulation_button);
    }

    @Override
    public int layoutID() {
        return R.layout.card_simulation;
    }

    @Override
    public void bind(@NonNull AbstractCardData data, int position) {
        // The base class binds the title from the same data before this card sets its own content.
        super.bind(data, position);
        InterviewItemBean interview = (InterviewItemBean) data.getData();
        contentView.setText(interview.cardType.getContent());
        ViewUtil.onClick(simulationButtonView, view -> onSimulationButtonClick(view));
    }

    @Override
    public void unbind() {

    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        return new CardType(302);
    }

    private void onSimulationButtonClick(Object view) {
        EmulatePageManger.listClickReport();
        // The report on the next line runs as soon as this call returns, whether the callback has
        // fired yet or not.
        EmulatePageManger.emulatePageDispatch(getContext(), msg -> showToast(msg));
        InterviewReportManager.reportSimulationButtonClickEvent();
    }

    private void showToast(String msg) {
        // A null message means there is nothing to show, so no toast appears.
        if (msg != null) {
            new QJToast(getContext()).setText(msg).show();
        }
    }
}
