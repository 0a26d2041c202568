/*
 * Shows a bubble with a button. Once the bubble is bound to an interview-complete message, the
 * button opens that message's assess URL in the app web view and reports the click to Sensors
 * analytics.
 */
package com.lorbefen.android.business.message.chat.Item.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.message.core.model.received.InterviewCompleteReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PopInterviewComplete extends AbstractPop {

    public TextView button;

    public PopInterviewComplete(@NonNull Context context) {
        super(context);
    }

    @SensorsDataInstrumented
    private void openAssessUrl(String url, View v) {
        // Passes web_host as false and the URL under web_url. The click is tracked only after the
        // launch call returns.
        Bundle bundle = new Bundle();
        bundle.putBoolean("web_host", false);
        bundle.putString("web_url", url);
        QJLauncher.launchWebView(getContext(), bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void initView(Context context) {
        button = findViewById(R.id.chat_pop_interview_button);
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        // The cast requires an InterviewCompleteReceivedMessage; any other message type throws
        // ClassCastException here.
        InterviewCompleteReceivedMessage interviewCompleteReceivedMessage = (InterviewCompleteReceivedMessage) message;
        String assessUrl = interviewCompleteReceivedMessage.assessUrl;

        // The URL is read at bind time, so binding again replaces the listener with one for the
        // new message.
        button.setOnClickListener(v -> openAssessUrl(assessUrl, v));
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_chat_item_pop_interview_pass;
    }
}
