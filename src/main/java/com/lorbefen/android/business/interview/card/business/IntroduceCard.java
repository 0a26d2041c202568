/*
 * Shows the type-300 introduce card with content text, a training button and a close button.
 * bindViews runs in the constructor; it wires the close button and builds the exit-confirmation
 * dialog once per card. bind sets the content and the training click, and reports exposure as 1 or
 * 0 depending on the boolean in the card type's extra. A training click sends message 7 when a
 * category is already known and message 3 otherwise. Confirming the exit dismisses the card and
 * sends message 5 with the card type.
 */
package com.lorbefen.android.business.interview.card.business;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.BaseTitleCard;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class IntroduceCard extends BaseTitleCard {

    public TextView contentText;
    public QJDialog exitDialog;

    public IntroduceCard(@NonNull Context context) {
        this(context, null);
    }

    public IntroduceCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public IntroduceCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback cardCallback) {
        super(context, callback, cardCallback);
        bindViews();
    }

    @Override
    public int layoutID() {
        return R.layout.card_introduce;
    }

    @Override
    public void bind(@NonNull AbstractCardData cardData, int adapterPosition) {
        super.bind(cardData, adapterPosition);

        InterviewItemBean bean = (InterviewItemBean) cardData.getData();
        // The content comes from the CardType built in CardManager, not from interview fields.
        contentText.setText(bean.cardType.getContent());
        // The listener is reset on each bind so it captures the current bean.
        ViewUtil.onClick(findViewById(R.id.trainingButton), view -> onTrainingClick(bean, view));  //开始练习点击

        // Extra may be null or a Boolean; null counts as false, and any other type would throw
        // ClassCastException on the cast.
        if (bean.cardType.getExtra() != null && (boolean)bean.cardType.getExtra()) {
            InterviewReportManager.reportIntroduceCardExposeEvent(1);
        } else {
            InterviewReportManager.reportIntroduceCardExposeEvent(0);
        }
    }

    private void onTrainingClick(InterviewItemBean bean, Object view) {
        // A category counts as known if extra is true or the "categoryType" preference holds
        // anything but its -1 default. For example, extra null with 2 stored sends 7; extra null
        // with nothing stored sends 3 and reports the category dialog exposure.
        if ((bean.cardType.getExtra() != null && (boolean) bean.cardType.getExtra()) || PreferencesUtils.getInt("categoryType", -1) != -1) {
            sendMessage(CardMessage.obtain(7));
        } else {
            sendMessage(CardMessage.obtain(3));
            InterviewReportManager.reportIntroduceCategoryDialogExposeEvent();
        }
        // The training click itself is reported in both branches.
        InterviewReportManager.reportIntroduceTrainingButtonClickEvent();
    }

    @Override
    public void unbind() {
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        return new CardType(300);
    }

    public final void bindViews() {
        contentText = findViewById(R.id.content);

        ImageView closeButton = findViewById(R.id.closeButton);
        // The close button's touch area is enlarged by 20dp, converted to pixels.
        ViewUtil.expandTouchZone(closeButton, DisplayUtil.dp2px(20.0F));
        ViewUtil.onClick(closeButton, this::onCloseClick);

        initExitDialog();
    }

    public final void initExitDialog() {
        // One dialog per card, built with the card's context and reused on every close tap.
        exitDialog = new QJDialog(getContext());
        // Not cancelable, so the user must pick one of its two buttons.
        exitDialog.setCancelable(false);
        exitDialog.setTitleVisibility(View.GONE);
        exitDialog.setSubTitle(getContext().getString(R.string.card_introduce_exit_dialog_title));
        exitDialog.setNegativeButton(getContext().getString(R.string.card_introduce_exit_dialog_negative), new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The negative button only closes the dialog; the card stays.
                exitDialog.dismiss();
                InterviewReportManager.reportIntroduceRemainButtonClickEvent();
                // Passes the click to the Sensors analytics tracker, as the annotation on onClick
                // requires.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        exitDialog.setPositiveButton(getContext().getString(R.string.card_introduce_exit_dialog_positive), this::onExitConfirmClick);
    }

    private void onCloseClick(Object o) {
        // Closing goes through the confirmation dialog rather than removing the card directly.
        exitDialog.show();
        InterviewReportManager.reportIntroduceCloseButtonClickEvent();
    }

    @SensorsDataInstrumented
    private void onExitConfirmClick(View view) {
        exitDialog.dismiss();
        // The dialog is dismissed first, then the card, and message 5 carries the type from
        // getCardStyle, which is 300.
        dismissCard();
        sendMessage(CardMessage.obtain(5, Integer.valueOf(getCardStyle().getCardType())));
        InterviewReportManager.reportIntroduceFinishedButtonClickEvent();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
