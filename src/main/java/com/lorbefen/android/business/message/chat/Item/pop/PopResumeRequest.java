/*
 * Renders a chat pop item that asks the user for a resume and lets them send one or decline.
 * onBindViewHolder casts the message and uses its secondaryContent button fields as state: a null
 * sendButton means rejected, a null rejectButton means delivered, otherwise both buttons are live.
 * Accepting fetches the attachment list over HTTP and sends the first resume, or offers a dialog
 * that opens the resume screen. Declining sends a reject message. Successful sends clear the
 * matching button field so a later bind shows the settled state, and an event bus result from the
 * resume screen does the same.
 */
package com.lorbefen.android.business.message.chat.Item.pop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.ResumeBeanData;
import com.lorbefen.android.business.base.model.response.ResumeListResponse;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.message.chat.ChatFragment;
import com.lorbefen.android.business.message.core.MessageListener;
import com.lorbefen.android.business.message.core.MessageManager;
import com.lorbefen.android.business.message.core.MessageType;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.RequireResumeReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.RequireResumeSecondaryContent;
import com.lorbefen.android.business.message.core.model.send.RejectResumeSendMessage;
import com.lorbefen.android.business.message.core.model.send.SendResumeSendMessage;
import com.lorbefen.android.business.message.report.MessageReportManager;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopResumeRequest extends AbstractPop {

    /**
     * Holds the content of the currently bound message; its button fields are written on success
     * so the outcome survives rebinding.
     */
    public RequireResumeSecondaryContent secondaryContent;
    public LinearLayout buttonLayout;
    public TextView negativeButton;
    public TextView positiveButton;
    public TextView callBackText;
    public ProgressBar progressBar;
    public TextView titleText;

    public PopResumeRequest(@NonNull Context context) {
        super(context);
    }

    /**
     * Sends the attachment at index 0 when the list has entries; an empty list shows the dialog
     * offering to open the resume screen instead.
     */
    private void onResumeListLoaded(ReceivedMessage message, Context context, ResumeListResponse r) {
        if (!r.data.resumeModels.isEmpty()) {
            sendResume(r.data.resumeModels.get(0), message);
        } else {
            showNoResumeDialog(context);
        }
    }

    /**
     * A request failure is handled the same way as an empty list, and the error message is also
     * reported under the "checkResume" key.
     */
    private void onResumeCheckError(Context context, QJHttpException e) {
        showNoResumeDialog(context);
        MessageReportManager.infoRequestError("checkResume", e.getMessage());
    }

    @SensorsDataInstrumented
    private void requestResumeCheck(ReceivedMessage message, Context context, View v) {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/user/list-cv-attachment")
                .entityType(ResumeListResponse.class)
                .success((ISuccess<ResumeListResponse>) data -> onResumeListLoaded(message, context, data))
                .failure((QJHttpException e) -> onResumeCheckError(context, e))
                .build()
                .request();
        // Click tracking is recorded once the request is issued, before either callback runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRejectClick(ReceivedMessage message, View v) {
        sendReject(message);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void dismissOnClick(QJDialog dialog, View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onOpenResumeClick(QJDialog dialog, View v) {
        dialog.dismiss();
        openMyResume();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void showDelivered() {
        // INVISIBLE keeps the button row's space in the layout, while GONE removes the progress
        // bar entirely.
        buttonLayout.setVisibility(INVISIBLE);
        progressBar.setVisibility(GONE);
        callBackText.setText(R.string.delivered);
        callBackText.setVisibility(VISIBLE);
    }

    public final void showRejected() {
        buttonLayout.setVisibility(INVISIBLE);
        progressBar.setVisibility(GONE);
        callBackText.setText(R.string.rejected);
        callBackText.setVisibility(VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Event<Boolean> event) {
        if (event == null) {
            return;
        }
        if (EventCode.EVENT_CODE_REQUEST_CV_MESSAGE == event.getCode() && event.getData()) {
            if (event.getData()) {
                // Clearing rejectButton makes the next onBindViewHolder choose the delivered
                // branch.
                secondaryContent.rejectButton = null;
                showDelivered();
            }
            EventBusHelper.unregister(this);
        }
    }

    @Override
    public void initView(Context context) {
        buttonLayout = findViewById(R.id.chat_pop_resume_button_layout);
        negativeButton = findViewById(R.id.chat_pop_resume_negative_button);
        positiveButton = findViewById(R.id.chat_pop_resume_positive_button);
        callBackText = findViewById(R.id.chat_pop_resume_call_back_text);
        progressBar = findViewById(R.id.chat_pop_resume_progress);
        titleText = findViewById(R.id.chat_pop_resume_title);
    }

    public final void showActionButtons() {
        // Used on bind and after a failed send, so the user can try again.
        buttonLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        callBackText.setVisibility(INVISIBLE);
    }

    public final void bindButtons(Context context, ReceivedMessage message) {
        // Listeners are attached again on every bind, so they always point at the current message.
        positiveButton.setOnClickListener(v -> requestResumeCheck(message, context, v));
        negativeButton.setOnClickListener(v -> onRejectClick(message, v));
    }

    public final void openMyResume() {
        // Registering before the launch lets the result event reach handleEvent. getContext must
        // be an Activity or the cast throws ClassCastException.
        EventBusHelper.register(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ONLY_RESUME", true);
        QJLauncher.launchMyResume((Activity) getContext(), bundle, ChatFragment.RESUME_REQUEST_CODE);
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        // The message must be a RequireResumeReceivedMessage; any other type throws
        // ClassCastException here.
        RequireResumeReceivedMessage requireResumeReceivedMessage = (RequireResumeReceivedMessage) message;
        secondaryContent = requireResumeReceivedMessage.secondaryContent;
        titleText.setText(secondaryContent.title);
        // sendButton is checked first, so if both fields are null the item shows rejected.
        if (secondaryContent.sendButton == null) {
            showRejected();
        } else if (secondaryContent.rejectButton == null) {
            showDelivered();
        } else {
            showActionButtons();
            bindButtons(getContext(), message);
        }
    }

    public final void sendResume(ResumeBeanData data, ReceivedMessage message) {
        // Shows the loading state, then builds a send-resume reply to message.messageId. The reply
        // carries the attachment id narrowed to int, its name, the extension that
        // FileUtils.getFileAppendix takes from the name, and its media id.
        showLoading();
        SendResumeSendMessage resumeSendMessage = new SendResumeSendMessage(message.userId,
                MessageType.TYPE_SEND_RESUME.getType(),
                message.messageId, (int) data.id, data.name,
                FileUtils.getFileAppendix(data.name), data.mediaId, String.valueOf(message.messageId));
        MessageManager.getInstance().sendMessage(resumeSendMessage, new MessageListener.SendMessageListener() {
            @Override
            public void onFailure(String errorInfo) {
                // listener is inherited and may be null; it receives no error text.
                if (listener != null) {
                    listener.onFailure();
                }

                // Restores the buttons for a retry and shows errorInfo in a long toast.
                showActionButtons();
                Toast.makeText(getContext(), errorInfo, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(List<ReceivedMessage> messageList) {
                // The listener is told only when the returned list is non-empty, but the view
                // switches to delivered either way.
                if (listener != null && !FP.empty(messageList)) {
                    listener.onSuccess(messageList);
                }

                // Records the delivered state on the shared content so a rebind keeps it.
                secondaryContent.rejectButton = null;
                showDelivered();
            }
        });
    }

    /**
     * Works like sendResume but sends a reject message with no attachment, and on success clears
     * sendButton instead of rejectButton.
     */
    public final void sendReject(ReceivedMessage message) {
        showLoading();
        RejectResumeSendMessage rejectMessage = new RejectResumeSendMessage(message.userId,
                MessageType.TYPE_REJECT_RESUME.getType(), message.messageId, String.valueOf(message.messageId));
        MessageManager.getInstance().sendMessage(rejectMessage, new MessageListener.SendMessageListener() {
            @Override
            public void onFailure(String errorInfo) {
                if (listener != null) {
                    listener.onFailure();
                }

                showActionButtons();
                Toast.makeText(getContext(), errorInfo, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(List<ReceivedMessage> messageList) {
                if (listener != null && !FP.empty(messageList)) {
                    listener.onSuccess(messageList);
                }

                // A null sendButton makes the next bind show rejected, and this check comes first
                // in onBindViewHolder.
                secondaryContent.sendButton = null;
                showRejected();
            }
        });
    }

    public final void showLoading() {
        // Hides both the buttons and the status text, so only the spinner shows while a send is in
        // flight.
        buttonLayout.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        callBackText.setVisibility(INVISIBLE);
    }

    public final void showNoResumeDialog(Context context) {
        // Cancel only closes the dialog; the positive button closes it and then opens the resume
        // screen through openMyResume.
        QJDialog noResumeDialog = new QJDialog(context);
        noResumeDialog.setTitle(context.getString(R.string.no_resume_dialog));
        noResumeDialog.setNegativeButton(context.getString(R.string.cancel), v -> dismissOnClick(noResumeDialog, v));
        noResumeDialog.setPositiveButton(context.getString(R.string.card_resume_button), v -> onOpenResumeClick(noResumeDialog, v));
        noResumeDialog.show();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_chat_item_pop_resume_request;
    }
}
