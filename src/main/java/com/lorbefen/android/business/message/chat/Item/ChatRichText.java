/*
 * Builds a chat row that shows a tip text and, for some message types, a clickable link under it.
 * onBindViewHolder asks switchRichTextData to turn the message into a RichTextData, then fills the
 * two views from it. The link on an interview invitation opens a bottom sheet, and a GET request
 * fills that sheet after it is shown. The sheet's cancel button leads through a confirm dialog and
 * a POST cancel request to an outgoing cancel chat message, whose result goes to the listener
 * field. The view's Context is cast to Activity or AppCompatActivity when pages or dialogs open,
 * so the row must be hosted in such an activity.
 */
package com.lorbefen.android.business.message.chat.Item;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.request.CancelInterviewRequest;
import com.lorbefen.android.business.base.model.response.InterviewTimeStatus;
import com.lorbefen.android.business.base.model.response.SendResponse;
import com.lorbefen.android.business.base.ui.dialog.QJBottomSheetDialog;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.dialog.InterviewDetailDialog;
import com.lorbefen.android.business.message.chat.ChatHelper;
import com.lorbefen.android.business.message.core.MessageListener;
import com.lorbefen.android.business.message.core.MessageManager;
import com.lorbefen.android.business.message.core.MessageType;
import com.lorbefen.android.business.message.core.model.JobDetailsData;
import com.lorbefen.android.business.message.core.model.JobDetailsResponse;
import com.lorbefen.android.business.message.core.model.received.InterviewCancelReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.InterviewCompleteReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.InterviewFailReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.InterviewPassReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.InterviewReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.RejectResumeReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.RequireResumeReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.SendResumePrimaryContent;
import com.lorbefen.android.business.message.core.model.received.SendResumeReceivedMessage;
import com.lorbefen.android.business.message.core.model.send.InterviewCancelSendMessage;
import com.lorbefen.android.business.message.report.MessageReportManager;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;

import rx.functions.Action1;

public class ChatRichText extends AbstractChatItem {
    /**
     * Both views are looked up once in initView and then reused on every bind.
     */
    public TextView tipView;
    public TextView linkView;

    public ChatRichText(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView(Context contex) {
        // These ids must exist in the layout returned by setLayoutResourceId, or the fields stay
        // null and binding fails.
        tipView = findViewById(R.id.chat_rich_text);
        linkView = findViewById(R.id.chat_rich_link);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_chat_item_rich_text;
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        super.onBindViewHolder(message);

        // The result is never null, because every switch branch, including default, assigns a new
        // RichTextData.
        RichTextData data = switchRichTextData(message);
        tipView.setText(data.tip);
        // A tip-only RichTextData leaves clickText null, so the link is hidden for it. Both
        // branches set the visibility, so the result does not depend on the state left by an
        // earlier bind.
        if (FP.empty(data.clickText)) {
            linkView.setVisibility(GONE);
        } else {
            linkView.setVisibility(VISIBLE);
            linkView.setText(data.clickText);
            ViewUtil.onClick(linkView, data.action);
            // Widens the tappable area by 20dp so the short link text is easier to hit.
            ViewUtil.expandTouchZone(linkView, DisplayUtil.dp2px(20.0F));
        }
    }

    /**
     * Maps the message type code to the content for the row. Each cast relies on the type code
     * matching the concrete message class, and a mismatch throws ClassCastException. Only sent
     * resumes, interview invitations and completed interviews get a link and action. Unknown types
     * fall back to an empty tip with no link.
     */
    public RichTextData switchRichTextData(ReceivedMessage message) {
        RichTextData data = null;
        MessageType type = ChatHelper.switchType(message.messageType);
        switch (type) {
            case TYPE_REQUIRE_RESUME:
                RequireResumeReceivedMessage requireResumeMessage = (RequireResumeReceivedMessage) message;
                data = new RichTextData(requireResumeMessage.primaryContent.tip);
                break;
            case TYPE_SEND_RESUME:
                SendResumeReceivedMessage sendResumeMessage = (SendResumeReceivedMessage) message;
                SendResumePrimaryContent content = sendResumeMessage.primaryContent;
                // content is captured by the lambda, so the click opens the clickUrl of the
                // message bound at that time.
                data = new RichTextData(content.tip, content.clickText, obj -> openResume(content, obj));
                break;
            case TYPE_REJECT_RESUME:
                RejectResumeReceivedMessage rejectResumeMessage = (RejectResumeReceivedMessage) message;
                data = new RichTextData(rejectResumeMessage.tip);
                break;
            case TYPE_SEND_INTERVIEW:
                InterviewReceivedMessage interviewMessage = (InterviewReceivedMessage) message;
                data = new RichTextData(interviewMessage.tip, interviewMessage.clickText, obj -> onDetailClick(interviewMessage, obj));
                break;
            case TYPE_CANCEL_INTERVIEW:
                InterviewCancelReceivedMessage interviewCancelMessage = (InterviewCancelReceivedMessage) message;
                data = new RichTextData(interviewCancelMessage.tip);
                break;
            case TYPE_COMPLETE_INTERVIEW:
                InterviewCompleteReceivedMessage interviewCompleteMessage = (InterviewCompleteReceivedMessage) message;
                data = new RichTextData(interviewCompleteMessage.tip, interviewCompleteMessage.clickText, obj -> onCompleteClick(interviewCompleteMessage, obj));
                break;
            case TYPE_PASS_INTERVIEW:
                InterviewPassReceivedMessage interviewPassMessage = (InterviewPassReceivedMessage) message;
                data = new RichTextData(interviewPassMessage.tip);
                break;
            case TYPE_FAIL_INTERVIEW:
                InterviewFailReceivedMessage interviewFailMessage = (InterviewFailReceivedMessage) message;
                data = new RichTextData(interviewFailMessage.tip);
                break;
            default:
                data = new RichTextData("");
                break;
        }
        return data;
    }

    /**
     * The click argument is ignored. The PDF reader page is titled with the my_resume string and
     * loads content.clickUrl.
     */
    private void openResume(SendResumePrimaryContent content, Object obj) {
        Activity activity = (Activity) getContext();
        QJLauncher.launchPDFReaderPage(activity, DisplayUtil.getString(R.string.my_resume), content.clickUrl);
    }

    private void onDetailClick(InterviewReceivedMessage msg, Object obj) {
        showInterviewDetailDialog(msg);
    }

    /**
     * With interviewCardVo present, the card opens in an InterviewDetailDialog on the activity's
     * fragment manager. Without it, the interview main page is launched with a null argument.
     */
    private void onCompleteClick(InterviewCompleteReceivedMessage msg, Object obj) {
        if (msg.interviewCardVo != null) {
            InterviewDetailDialog dialog = new InterviewDetailDialog();
            dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), msg.interviewCardVo);
        } else {
            QJLauncher.launchInterviewMainPage(getContext(), null);
        }
    }

    /**
     * The sheet is shown empty at once and its views are filled only when the detail request
     * succeeds. The cancel button's click handler is attached only in that success path, so a
     * failed request leaves the button without an action.
     */
    public final void showInterviewDetailDialog(InterviewReceivedMessage msg) {
        QJBottomSheetDialog dialog = new QJBottomSheetDialog(getContext());
        dialog.setTitle(getContext().getString(R.string.interview_details));
        dialog.setBackgroundColor(DisplayUtil.getColor(R.color.white));
        dialog.setDividerVisibility(false);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_dialog_interview_detail, null);
        dialog.addToContentView(contentView);
        dialog.show();
        TextView candidateText = contentView.findViewById(R.id.chat_dialog_interview_detail_candidate);
        TextView nameText = contentView.findViewById(R.id.chat_dialog_interview_detail_job);
        TextView typeText = contentView.findViewById(R.id.chat_dialog_interview_detail_form);
        TextView deadlineTip = contentView.findViewById(R.id.chat_dialog_interview_detail_deadline_label);
        TextView deadlineExpiredAtText = contentView.findViewById(R.id.chat_dialog_interview_detail_deadline);
        TextView cancelText = contentView.findViewById(R.id.chat_dialog_interview_detail_button);

        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/interview/sirius/detail")
                .param("interviewId", msg.interviewId)
                .entityType(JobDetailsResponse.class)
                .success((ISuccess<JobDetailsResponse>) response -> {
                    JobDetailsData data = response.data;
                    // Name and mobile are joined with no separator; for example, name "X" and
                    // mobile "100" show as "X100".
                    candidateText.setText(String.format("%s%s", data.name, data.mobile));
                    nameText.setText(data.jobName);
                    // Only the type and deadline labels differ between timed and asynchronous
                    // interviews; both branches show the same expiredAt value.
                    if (data.interviewType.intValue() == InterviewTimeStatus.TIMED_INTERVIEW.getStatus()) {
                        typeText.setText(R.string.timed_interview);
                        deadlineTip.setText(R.string.timed_interview_deadline);
                        deadlineExpiredAtText.setText(data.expiredAt);
                    } else {
                        typeText.setText(R.string.asynchronous_interview);
                        deadlineTip.setText(R.string.interview_deadline);
                        deadlineExpiredAtText.setText(data.expiredAt);
                    }
                    // supportCancel decides only visibility; the click handler below is registered
                    // either way.
                    cancelText.setVisibility(response.data.supportCancel ? VISIBLE : GONE);
                    ViewUtil.onClick(cancelText, obj -> onCancelClicked(msg, dialog, obj));
                })
                .failure(error -> onDetailFailure(msg, error))
                .build()
                .request();
    }

    /**
     * Shows the server error as a toast and reports it together with the interview id, converted
     * to a string.
     */
    private void onDetailFailure(InterviewReceivedMessage msg, QJHttpException e) {
        new QJToast(getContext())
                .setText(e.getMessage())
                .show();
        MessageReportManager.infoInterviewDetail(e.getMessage(), String.valueOf(msg.interviewId));
    }

    /**
     * The click argument is ignored; the bottom sheet is passed on so it can be closed after a
     * successful cancel.
     */
    private void onCancelClicked(InterviewReceivedMessage msg, QJBottomSheetDialog dialog, Object obj) {
        showCancelConfirmDialog(msg, dialog);
    }

    public final void showCancelConfirmDialog(InterviewReceivedMessage msg, QJBottomSheetDialog dialog) {
        QJDialog qjDialog = new QJDialog(getContext());
        // Not cancelable, so the dialog is not dismissed by back or an outside touch.
        qjDialog.setCancelable(false);
        qjDialog.setTitle(DisplayUtil.getString(R.string.confirm_cancel_interview));
        qjDialog.setNegativeButton(DisplayUtil.getString(R.string.button_cancel));
        // The positive button carries the bottom sheet along so the whole chain can close it
        // later.
        qjDialog.setPositiveButton(DisplayUtil.getString(R.string.button_ok), v -> onCancelConfirmed(qjDialog, msg, dialog, v));
        qjDialog.show();
    }

    private void onCancelConfirmed(QJDialog qjDialog, InterviewReceivedMessage msg, QJBottomSheetDialog dialog, View v) {
        // The confirm dialog closes before the request starts, so a second confirm tap cannot
        // start another request from it.
        qjDialog.dismiss();
        requestCancelInterview(msg, dialog);
    }

    /**
     * Posts the interview id as the raw request body. On success it moves on to the chat message.
     * On failure it only shows a toast and leaves the bottom sheet open so the user can retry.
     */
    public final void requestCancelInterview(InterviewReceivedMessage msg, QJBottomSheetDialog dialog) {
        CancelInterviewRequest request = new CancelInterviewRequest();
        request.interviewId = msg.interviewId;
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/wt/v1/interview/cancel")
                .raw(request)
                .entityType(SendResponse.class)
                .success((ISuccess<SendResponse>) response -> sendCancelMessage(dialog, msg, response))
                .failure(error -> showErrorToast(error))
                .build()
                .request();
    }

    /**
     * The bottom sheet closes only after the server has accepted the cancel. The outgoing message
     * carries the original message id and interview id, so it refers back to the invitation.
     */
    private void sendCancelMessage(QJBottomSheetDialog dialog, InterviewReceivedMessage msg, SendResponse response) {
        dialog.dismiss();
        InterviewCancelSendMessage message = new InterviewCancelSendMessage(msg.userId, MessageType.TYPE_CANCEL_INTERVIEW.getType(), msg.messageId, msg.interviewId);
        MessageManager.getInstance().sendMessage(message, new MessageListener.SendMessageListener() {
            @Override
            public void onSuccess(List<ReceivedMessage> messages) {
                // Messages are forwarded only when a listener is set and the returned list is
                // non-empty; otherwise the result is dropped.
                if (listener != null && !FP.empty(messages)) {
                    listener.onSend(messages);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                new QJToast(getContext())
                        .setText(errMsg)
                        .show();
            }
        });
    }

    /**
     * Shows only the exception message; nothing is reported here, unlike onDetailFailure.
     */
    private void showErrorToast(QJHttpException e) {
        new QJToast(getContext())
                .setText(e.getMessage())
                .show();
    }

    /**
     * Holds what the row displays. The one-argument constructor leaves clickText and action null,
     * which onBindViewHolder treats as no link.
     */
    public static class RichTextData {
        public String tip;
        public String clickText;
        public Action1 action;

        public RichTextData(String tip) {
            this.tip = tip;
        }

        public RichTextData(String tip, String clickText, Action1 action) {
            this.tip = tip;
            this.clickText = clickText;
            this.action = action;
        }
    }
}
