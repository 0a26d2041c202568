/*
 * Shows a sent-resume bubble. Binding writes the resume name from the message's secondary content
 * and makes the link open that resume in the resume reader page, with the click reported to
 * Sensors analytics.
 */
package com.lorbefen.android.business.message.chat.Item.pop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.SendResumeReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.SendResumeSecondaryContent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PopResumeSend extends AbstractPop {

    public TextView nameText;
    public TextView linkText;

    public PopResumeSend(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        nameText = findViewById(R.id.chat_pop_resume_name);
        linkText = findViewById(R.id.chat_pop_resume_link);
    }

    @SensorsDataInstrumented
    private void openResumeReader(SendResumeSecondaryContent secondaryContent, ReceivedMessage message, View v) {
        // The reader gets the resume name as page title, its click URL as file_url, its cv id, and
        // the userId of the message as target_uid.
        Bundle bundle = new Bundle();
        bundle.putString("page_title", secondaryContent.cvName);
        bundle.putString("file_url", secondaryContent.clickUrl);
        bundle.putInt("cv_id", secondaryContent.cvId);
        bundle.putInt("target_uid", message.userId);
        // getContext() is cast to Activity, so this pop must be built with an Activity context or
        // the click throws ClassCastException.
        QJLauncher.launchResumeReaderPage((Activity) getContext(), bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        // Requires a SendResumeReceivedMessage. The secondary content is captured at bind time and
        // shared by the name text and the click handler.
        SendResumeReceivedMessage sendResumeReceivedMessage = (SendResumeReceivedMessage) message;
        SendResumeSecondaryContent secondaryContent = sendResumeReceivedMessage.secondaryContent;
        nameText.setText(secondaryContent.cvName);
        linkText.setOnClickListener(v -> openResumeReader(secondaryContent, message, v));
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_chat_item_pop_resume_send;
    }
}
