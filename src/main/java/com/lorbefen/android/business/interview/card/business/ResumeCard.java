/*
 * Shows a resume prompt card whose text comes from the bound InterviewItemBean and which has a
 * close button and an upload button. The constructors chain to the three-argument one, which looks
 * up the views once. bind then fills the text, wires both buttons and reports an exposure. Tapping
 * close opens a quit dialog. Only its confirm button hides the dialog and the card and sends a
 * message carrying this card's type. Upload sends a separate message and leaves the card in place.
 */
package com.lorbefen.android.business.interview.card.business;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ResumeCard extends AbstractCard {

    public TextView contentView;
    public ImageView closeButtonView;
    public TextView uploadButtonView;

    public ResumeCard(@NonNull Context context) {
        this(context, null);
    }

    public ResumeCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public ResumeCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback secondaryCallback) {
        super(context, callback, secondaryCallback);
        initViews();
    }

    /**
     * Runs once, from the three-argument constructor after the super constructor, so the fields
     * are set before any bind. The close icon's touch area grows by 20dp, converted to pixels, so
     * it is easier to hit.
     */
    public final void initViews() {
        contentView = findViewById(R.id.content);
        closeButtonView = findViewById(R.id.closeButton);
        ViewUtil.expandTouchZone(closeButtonView, DisplayUtil.dp2px(20f));
        uploadButtonView = findViewById(R.id.uploadButton);
    }

    @Override
    public int layoutID() {
        return R.layout.card_resume;
    }

    @Override
    public void bind(@NonNull AbstractCardData data, int position) {
        // The cast requires the card data's payload to be an InterviewItemBean; any other type
        // throws ClassCastException.
        InterviewItemBean interview = (InterviewItemBean) data.getData();
        contentView.setText(interview.cardType.getContent());
        ViewUtil.onClick(closeButtonView, view -> showQuitDialog(view));
        ViewUtil.onClick(uploadButtonView, view -> onUploadButtonClick(view));
        // The exposure is reported on every bind call, so a card that is bound again reports
        // again.
        InterviewReportManager.reportResumeCardExposeEvent();
    }

    @Override
    public void unbind() {

    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        // A new CardType with value 301 is built on each call, and this value also travels in the
        // quit message.
        return new CardType(301);
    }

    private void showQuitDialog(Object view) {
        // A new dialog is built on every close tap. The close-click report below fires even if the
        // user never confirms.
        Dialog dialog = new Dialog(getContext(), R.style.qjDialog);
        View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.cv_guide_quit_dialog, null);
        dialog.setContentView(dialogLayout);
        // The confirm button is looked up only once the dialog is showing, when its content view
        // is in place.
        dialog.setOnShowListener(dialogInterface -> bindDialogShowListener(dialog, dialogInterface));
        dialog.show();
        InterviewReportManager.reportResumeCloseButtonClickEvent();
    }

    private void bindDialogShowListener(Dialog dialog, DialogInterface dialogInterface) {
        View confirmView = dialog.findViewById(R.id.close_btn);
        confirmView.setOnClickListener(view -> onQuitConfirmClick(dialog, view));
    }

    @SensorsDataInstrumented
    private void onQuitConfirmClick(Dialog dialog, View view) {
        dialog.dismiss();
        dismissCard();
        // Code 5 is sent with the boxed int from getCardStyle(), which here is 301.
        sendMessage(CardMessage.obtain(5, Integer.valueOf(getCardStyle().getCardType())));
        InterviewReportManager.reportResumeDoneButtonClickEvent();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onUploadButtonClick(Object view) {
        // Code 6 is sent with no payload, and the card stays visible.
        sendMessage(CardMessage.obtain(6));
        InterviewReportManager.reportResumeUploadButtonClickEvent();
    }
}
