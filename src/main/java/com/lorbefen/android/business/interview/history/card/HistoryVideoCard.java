/*
 * Renders one history entry as a numbered row whose look depends on whether an answer video exists
 * and on that video's media status. Construction chains to the three-argument constructor, which
 * calls the superclass constructor and then bindViews to look up the child views by id. bind reads
 * a HistoryCardBean. If the video's mediaStatus matches MediaStatus.OK, the row shows the
 * formatted duration and a tap sends a card message carrying the bean. A video in any other status
 * shows a warning text instead. Without a video, the row is dimmed and shows the unanswered label
 * and the abandon tag.
 */
package com.lorbefen.android.business.interview.history.card;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.media.MediaStatus;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.history.data.HistoryCardBean;
import com.lorbefen.android.business.interview.widget.TextTagView;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;

public class HistoryVideoCard extends AbstractCard {

    public ConstraintLayout rootLayout;
    public TextView serialView;
    public TextView titleView;
    public TextView durationView;
    public TextView warningView;
    public ImageView iconView;
    public TextTagView abandonTag;    //放弃作答tag

    public HistoryVideoCard(@NonNull Context context) {
        this(context, null);
    }

    public HistoryVideoCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    /**
     * Both callbacks may be null. The view fields are set by bindViews only after super(...)
     * returns.
     */
    public HistoryVideoCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback messageCallback) {
        super(context, callback, messageCallback);
        bindViews();
    }

    @Override
    public @LayoutRes int layoutID() {
        return R.layout.card_history_video;
    }

    /**
     * Uses the same root, serial, title, duration and icon ids as HistorySelectCard, plus the
     * warning view and the abandon tag.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.historyCardRoot);
        serialView = findViewById(R.id.historyCardSerial);
        titleView = findViewById(R.id.historyCardTitle);
        durationView = findViewById(R.id.historyCardDuration);
        warningView = findViewById(R.id.historyCardWarning);
        iconView = findViewById(R.id.historyCardIcon);
        abandonTag = findViewById(R.id.abandonTag);
    }

    @Override
    public void unbind() {

    }

    @Override
    public void bind(@NonNull AbstractCardData data, int index) {
        // index is zero-based, so the row at index 2 shows "3".
        serialView.setText(String.valueOf(index + 1));
        // The card data must hold a HistoryCardBean; otherwise this cast throws
        // ClassCastException.
        HistoryCardBean cardBean = (HistoryCardBean) data.getData();
        titleView.setText(cardBean.answerTitle);
        // hasAnswerVideo picks the answered or the unanswered styling. The answered branch
        // dereferences answerContent, so answerContent must be non-null whenever this returns
        // true.
        if(cardBean.hasAnswerVideo()) {
            titleView.setTypeface(null, Typeface.BOLD);
            serialView.setTypeface(null, Typeface.BOLD);
            titleView.setTextColor(DisplayUtil.getColor(R.color.gray_33));
            serialView.setTextColor(DisplayUtil.getColor(R.color.gray_33));
            abandonTag.setVisibility(GONE);
            // Only the OK status shows the duration, the icon and a click handler. Any other
            // status hides duration and icon and shows warningView in their place.
            if(cardBean.answerContent.mediaStatus == MediaStatus.OK.getValue()){
                durationView.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                warningView.setVisibility(GONE);
                // The shown duration comes from the bean's questionDuration, not from
                // answerContent.
                durationView.setText(TimeUtils.formatDurationTime(cardBean.questionDuration));
                ViewUtil.onClick(rootLayout, view -> sendVideoMessage(cardBean, view));
            }else {
                durationView.setVisibility(GONE);
                iconView.setVisibility(GONE);
                warningView.setVisibility(VISIBLE);
                // It starts empty, so a status matching none of NOT_READY, AUDIT_FAIL or DELETE
                // leaves warningView blank rather than showing text from an earlier bind.
                String warningText = "";
                if(cardBean.answerContent.mediaStatus == MediaStatus.NOT_READY.getValue()){
                    warningText = DisplayUtil.getString(R.string.media_status_not_ready);
                }else if(cardBean.answerContent.mediaStatus == MediaStatus.AUDIT_FAIL.getValue()){
                    warningText = DisplayUtil.getString(R.string.media_status_audit_fail);
                }else if(cardBean.answerContent.mediaStatus == MediaStatus.DELETE.getValue()){
                    warningText = DisplayUtil.getString(R.string.media_status_delete);
                }
                if(!FP.empty(warningText)){
                    warningView.setText(warningText);
                }else{
                    warningView.setText("");
                }
            }
        }else{ //未回答
            titleView.setTypeface(null, Typeface.NORMAL);
            serialView.setTypeface(null, Typeface.NORMAL);
            titleView.setTextColor(DisplayUtil.getColor(R.color.gray_33_50));
            serialView.setTextColor(DisplayUtil.getColor(R.color.gray_33_50));
            // Unanswered rows reuse durationView for the unanswered label instead of a duration,
            // so it is made visible again here in case an earlier bind hid it.
            durationView.setText(R.string.interview_ready_scroll_unanswered_title);
            durationView.setVisibility(VISIBLE);
            warningView.setVisibility(GONE);
            iconView.setVisibility(GONE);
            // Removing the listener makes unanswered rows ignore taps and drops a handler that an
            // earlier answered bind of this card attached.
            rootLayout.setOnClickListener(null);
            abandonTag.setVisibility(VISIBLE);
        }
    }

    private void sendVideoMessage(HistoryCardBean historyBean, Object view) {
        // The tapped entry's whole bean goes out with message code 11 through the inherited
        // sendMessage.
        sendMessage(CardMessage.obtain(11, historyBean));
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        // A new CardType with 500 is built on each call, which keeps this card's style apart from
        // HistorySelectCard's 501.
        return new CardType(500);
    }
}
