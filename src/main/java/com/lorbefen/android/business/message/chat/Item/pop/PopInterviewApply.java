/*
 * Popup view that shows an interview application card from a received message: a title, a time
 * text and a button. initView must run before onBindViewHolder, because binding writes into the
 * three TextViews that initView looks up. Binding casts the message to InterviewReceivedMessage.
 * When the card carries a target URL that FP.empty does not report as empty, binding wires the
 * button to open that URL in the in-app web view and to record the click.
 */
package com.lorbefen.android.business.message.chat.Item.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.interview.card.DirectCardBean;
import com.lorbefen.android.business.message.core.model.received.InterviewReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PopInterviewApply extends AbstractPop {

    public TextView applyTitleView;
    public TextView applyTimeView;
    public TextView applyButtonView;

    public PopInterviewApply(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.pop_interview_apply;
    }

    @Override
    public void initView(Context context) {
        applyTitleView = findViewById(R.id.applyInterviewTitle);
        applyTimeView = findViewById(R.id.applyInterviewTime);
        applyButtonView = findViewById(R.id.applyInterviewButton);
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        // Precondition: the message must be an InterviewReceivedMessage; any other ReceivedMessage
        // subtype makes this cast throw ClassCastException.
        InterviewReceivedMessage interviewReceivedMessage = (InterviewReceivedMessage) message;
        DirectCardBean directInterviewCard = interviewReceivedMessage.directInterviewCard;
        // With no card, the views keep whatever text they already had.
        if (directInterviewCard != null) {
            applyTitleView.setText(directInterviewCard.title);
            applyTimeView.setText(interviewReceivedMessage.directInterviewCard.content);
            applyButtonView.setText(interviewReceivedMessage.directInterviewCard.clickText);
            String targetUrl = interviewReceivedMessage.directInterviewCard.targetUrl;
            // When FP.empty reports the URL as empty, no click listener is attached on this bind.
            if (!FP.empty(targetUrl)) {
                applyButtonView.setOnClickListener(v -> openWebUrl(targetUrl, v));
            }
        }
    }

    @SensorsDataInstrumented
    private void openWebUrl(String url, View v) {
        // Bundle keys read by the web view launcher: the page URL and a web_host flag passed as
        // false.
        Bundle bundle = new Bundle();
        bundle.putBoolean("web_host", false);
        bundle.putString("web_url", url);
        QJLauncher.launchWebView(getContext(), bundle);
        // The click is reported to analytics after the web view launch has been requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
