/*
 * Drives a one-to-one chat screen: it reads the chat partner's user id and an optional job id from
 * the fragment arguments, builds the adapter and the bottom-bar dialogs, and requests the current
 * account's job list while the presenter is being constructed. Wiring to the views waits until
 * after resume. At that point it subscribes to the message channel for the partner, hooks
 * pull-to-refresh to history loading and turns the bottom-bar actions into typed send messages.
 * Every outgoing message carries messageId, a cursor the adapter pushes back through
 * setMessageCursor together with the history cursor. Visible messages are reported as read only
 * after lastReceivedId has been set by an incoming batch.
 */
package com.lorbefen.android.business.message.chat;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.JobListResponse;
import com.lorbefen.android.business.base.model.response.ResumeBeanData;
import com.lorbefen.android.business.base.model.response.ResumeInfoResponse;
import com.lorbefen.android.business.base.model.response.ResumeListResponse;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.message.chat.bottom.BottomFuncCallback;
import com.lorbefen.android.business.message.chat.bottom.adapter.BottomBarAdapter;
import com.lorbefen.android.business.message.chat.bottom.dialog.GenerateInterviewDialog;
import com.lorbefen.android.business.message.chat.bottom.dialog.JobSelectorDialog;
import com.lorbefen.android.business.message.chat.bottom.model.JobItem;
import com.lorbefen.android.business.message.chat.bottom.util.JobSelectorUtil;
import com.lorbefen.android.business.message.core.MessageListener;
import com.lorbefen.android.business.message.core.MessageManager;
import com.lorbefen.android.business.message.core.MessageStatus;
import com.lorbefen.android.business.message.core.MessageType;
import com.lorbefen.android.business.message.core.model.received.NormalReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.business.message.core.model.send.ApplyJobSendMessage;
import com.lorbefen.android.business.message.core.model.send.NormalSendMessage;
import com.lorbefen.android.business.message.core.model.send.RequireResumeSendMessage;
import com.lorbefen.android.business.message.core.model.send.SendJobMessage;
import com.lorbefen.android.business.message.core.model.send.SendMessage;
import com.lorbefen.android.business.message.core.model.send.SendResumeSendMessage;
import com.lorbefen.android.business.message.report.MessageReportManager;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * The constructor casts its BaseFragment argument to ChatFragment, so this presenter can only be
 * created for a ChatFragment; any other fragment type throws ClassCastException.
 */
public class ChatPresenter extends BasePresenter {
    private final ChatFragment fragment;
    private ChatAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Offset id attached to every outgoing message; it stays 0 until the adapter's cursor listener
     * calls setMessageCursor, and sendWithRetry copies its latest value into a message again
     * before each attempt.
     */
    private long messageId;
    /**
     * Cursor handed to fetchHistoryMessages; like messageId it is only updated through
     * setMessageCursor, so a refresh before any cursor arrives asks for history from 0.
     */
    private long historyMessageId;

    private GenerateInterviewDialog generateInterviewDialog;
    private JobSelectorDialog jobSelectorDialog;

    /**
     * Stays -1 when the argument is absent, and -1 is the value subscribeMessages checks to skip
     * the apply-job message.
     */
    private long chatJobId; //聊天时聊天的职位对应的Id
    /**
     * Null until requestJobList succeeds; while null, selectJobToSend does nothing and the invite
     * page receives a null job list.
     */
    private JobListResponse jobList;
    private int targetUserId; //当前聊天对象的userId

    /**
     * -1 means no incoming batch has been seen yet; reportVisibleMessages sends no report while it
     * holds that value.
     */
    private long lastReceivedId = -1;

    /**
     * Shared by the bottom bar, the job selector dialog and the resume-page result; each branch
     * builds a message addressed to targetUserId with the current messageId and passes it to
     * sendMessage, which shows it only after the server answers.
     */
    private final BottomFuncCallback bottomFuncCallback = new BottomFuncCallback() {
        @Override
        public void onRequestResume() {
            RequireResumeSendMessage requireResume = new RequireResumeSendMessage(
                    targetUserId,
                    MessageType.TYPE_REQUIRE_RESUME.getType(),
                    messageId
            );
            sendMessage(requireResume);
        }

        // 在职位聊天中发送职位
        @Override
        public void onSendJob(int jobId) {
            SendJobMessage sendJobMessage = new SendJobMessage(
                    targetUserId,
                    messageId,
                    jobId
            );
            sendMessage(sendJobMessage);
        }

        @Override
        public void onSendResumeFinished(@NonNull ResumeBeanData resume) {
            // The resume id is cast to int for the message, and the file appendix is derived from
            // the resume name rather than read from a separate field.
            SendResumeSendMessage sendResumeSendMessage = new SendResumeSendMessage(
                    targetUserId,
                    MessageType.TYPE_SEND_RESUME.getType(),
                    messageId,
                    (int) resume.id,
                    resume.name,
                    FileUtils.getFileAppendix(resume.name),
                    resume.mediaId,
                    null
            );
            sendMessage(sendResumeSendMessage);
        }

        @Override
        public void onSendInterviewFinished(int resumeId) {
        }
    };

    /**
     * Arguments are read first so targetUserId and chatJobId are in place before initComponents
     * starts the job-list request, whose success callback builds selector items for targetUserId;
     * view wiring is queued for after resume because it needs the fragment's views.
     */
    public ChatPresenter(BaseFragment fragment) {
        super(fragment);
        this.fragment = (ChatFragment) fragment;
        readArguments();//读参数
        initComponents(); //初始化组件
        addAfterResume(new QJRunnable(this::initViews, "initAfterResume"));
    }

    /**
     * Asks the server for the resume tied to the session with targetUserId; success goes on to the
     * invite-interview page, and failure shows the server message in a toast and reports the
     * failed request.
     */
    private void requestSessionResume() {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/sirius/v1/message/sessionResume")
                .param("receiverUserId", targetUserId)
                .entityType(ResumeInfoResponse.class)
                .success((ISuccess<ResumeInfoResponse>) response -> {
                    handleSessionResume(response);
                })
                .failure(e -> {
                    handleSessionResumeError(e);
                })
                .build().request();
    }

    /**
     * The resume id is passed on unchecked; a value of 0 is treated downstream as "no resume".
     */
    private void handleSessionResume(ResumeInfoResponse response) {
        int resumeId = response.data.resumeId;
        openInviteInterview(resumeId);
    }

    private void handleSessionResumeError(QJHttpException response) {
        new QJToast(mActivity)
                .setNoImageMode()
                .setText(response.getMessage())
                .show();
        MessageReportManager.infoRequestError("sessionResume", response.getMessage());
    }

    private void updateIdentity() {
        fragment.changeIdentity(Account.getUserIdentity());
    }

    /**
     * A resumeId of 0 stops here without launching anything; otherwise the partner id, the resume
     * id and the job list (possibly still null) are bundled for the invite page, whose result
     * comes back under REQUEST_CODE_INVITE.
     */
    private void openInviteInterview(int resumeId) {
        if (resumeId == 0) {
            new QJToast(mActivity)
                    .setNoImageMode()
                    .setText(R.string.toast_need_resume);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("targetUserId", targetUserId);
        bundle.putInt("resumeId", resumeId);
        bundle.putSerializable("jobList", jobList);
        QJLauncher.launchInviteInterviewPage(mActivity, bundle, ChatFragment.REQUEST_CODE_INVITE);
    }

    /**
     * Chooses how a job is sent: nothing while the list has not loaded; a single job is sent at
     * once, e.g. a list holding only jobId 42 sends a SendJobMessage for 42; several jobs open the
     * selector; an empty list opens the generate-interview dialog instead.
     */
    private void selectJobToSend() {
        if (jobList == null) {
            return;
        }
        if (!FP.empty(jobList.data.jobs)) {
            if (FP.length(jobList.data.jobs) == 1) {
                bottomFuncCallback.onSendJob(jobList.data.jobs.get(0).jobId);
            } else {
                jobSelectorDialog.show(fragment.getChildFragmentManager(), "JobSelectorDialog");
            }
        } else {
            generateInterviewDialog.show(fragment.getChildFragmentManager(), "GenerateInterviewDialog");
        }
    }

    private void initComponents() {
        adapter = new ChatAdapter();
        // The adapter reports both the history cursor and the send cursor through this listener,
        // keeping the two fields in step with what it has loaded.
        adapter.setListener((lastId, msgId) -> {
            this.setMessageCursor(lastId, msgId);
        });
        generateInterviewDialog = new GenerateInterviewDialog();
        // The selector hands back the chosen JobItem, which goes through the same job-sending path
        // as the single-job case.
        jobSelectorDialog = new JobSelectorDialog((item) -> sendJobItem(item));
        // The job list is fetched for the logged-in account's own user id, not for the chat
        // partner.
        requestJobList(Account.getAccountUserId());
    }

    private void initViews() {
        fragment.setAdapter(adapter);
        refreshLayout = fragment.getRefreshLayout();
        refreshLayout.setOnRefreshListener(layout -> onHistoryRefresh(layout));
        // Read reports are sent only when scrolling settles, not on every scroll frame.
        fragment.setRecyclerListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleMessages();
                }
            }
        }, this::scrollToBottom);
        fragment.setSendListener((message) -> sendTextMessage(message));
        // A failed row can be tapped to resend; the adapter hands back the original send message
        // and its placeholder so the same row is updated instead of a new one being added.
        adapter.setFailureListener(((sendMessage, receivedMessage) -> sendWithRetry(sendMessage, receivedMessage)));
        fragment.setOnItemClickListener(new BottomBarAdapter.IBottomItem() {
            @Override
            public void onRequestResume() {
                bottomFuncCallback.onRequestResume();
            }

            @Override
            public void onSendInterview() {
                requestSessionResume();
            }

            @Override
            public void onSendJob() {
                selectJobToSend();
            }

            @Override
            public void onSendResume() {
                // Checks whether the account has resume attachments before sending; a failed check
                // is treated the same as having none.
                QJApiClient.builder()
                        .method(QJHttpMethod.GET)
                        .url("/zm/v1/user/list-cv-attachment")
                        .entityType(ResumeListResponse.class)
                        .success((ISuccess<ResumeListResponse>) response -> handleResumeList(response))
                        .failure(this::handleResumeCheckError)
                        .build()
                        .request();
            }

            private void handleResumeList(ResumeListResponse response) {
                // Only the first attachment in the list is sent; an empty list asks the user to
                // create a resume.
                if (!response.data.resumeModels.isEmpty()) {
                    ResumeBeanData resume = response.data.resumeModels.get(0);
                    SendResumeSendMessage sendResumeSendMessage = new SendResumeSendMessage(
                            targetUserId,
                            MessageType.TYPE_SEND_RESUME.getType(),
                            messageId,
                            (int) resume.id,
                            resume.name,
                            FileUtils.getFileAppendix(resume.name),
                            resume.mediaId,
                            null
                    );
                    sendMessage(sendResumeSendMessage);
                } else {
                    showNoResumeDialog();
                }
            }

            private void handleResumeCheckError(QJHttpException exception) {
                showNoResumeDialog();
                MessageReportManager.infoRequestError("checkResume", exception.getMessage());
            }

        });
        // Identity and the message subscription come last, after every listener they may trigger
        // is already set on the fragment and adapter.
        updateIdentity();
        subscribeMessages();
    }

    /**
     * getInt falls back to 0 when target_user_id is missing, while chat_job_id falls back to -1 so
     * that "no job" can be told apart.
     */
    private void readArguments() {
        if (getArguments() != null) {
            targetUserId = getArguments().getInt("target_user_id");
            chatJobId = getArguments().getLong("chat_job_id", -1);
        }
    }

    private void subscribeMessages() {
        // Uses the same missing-arguments check as readArguments, so without arguments no channel
        // is opened and no apply-job message is sent.
        if (getArguments() == null) {
            return;
        }
        MessageManager.getInstance().triggerMessageChannel(targetUserId,
                new MessageListener.MessageListListener() {
                    @Override
                    public void onMessageReceived(long lastId, @NonNull List<ReceivedMessage> receivedMessages) {
                        if (FP.empty(receivedMessages)) {
                            return;
                        }
                        LogUtil.e("--chat-- loadSuccess:" + receivedMessages.size());
                        // Stored before any report so the reports this batch triggers can carry
                        // the new id.
                        lastReceivedId = lastId;
                        // When the list is already at the bottom the new rows are followed: a
                        // one-shot layout listener reports the messages once they are laid out,
                        // then removes itself so it fires only once. When the user has scrolled
                        // up, rows are appended without moving the list.
                        if (fragment.isBottom()) {
                            adapter.addNewMessages(receivedMessages);
                            fragment.getRecyclerObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    reportVisibleMessages();
                                    fragment.getRecyclerObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                            fragment.moveToPosition(adapter.getItemCount() - 1);
                        } else {
                            adapter.addNewMessages(receivedMessages);
                        }
                    }

                    @Override
                    public void onMessageChanged(@NonNull List<ReceivedMessage> messages) {
                        if (FP.empty(messages)) {
                            return;
                        }
                        LogUtil.e("--chat-- update:" + messages.size());
                        adapter.updateMessages(messages);
                    }
                });
        // Opening the chat from a job sends one apply-job message per subscription; the list
        // scrolls to the end even when the server returns no rows.
        if (chatJobId != -1) {
            ApplyJobSendMessage sendMessage = new ApplyJobSendMessage(targetUserId, messageId, chatJobId);
            MessageManager.getInstance().sendMessage(sendMessage, new MessageListener.SendMessageListener() {
                @Override
                public void onSuccess(@NonNull List<ReceivedMessage> receivedMessages) {
                    if (!FP.empty(receivedMessages)) {
                        adapter.addNewMessages(receivedMessages);
                    }
                    fragment.moveToPosition(adapter.getItemCount() - 1);
                }

                @Override
                public void onFailure(@NonNull String sendError) {
                    Toast.makeText(mActivity, sendError, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    // 在职位聊天中发送职位
    private void sendJobItem(JobItem jobItem) {
        bottomFuncCallback.onSendJob(jobItem.jobId);
    }

    private void openMyResume() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ONLY_RESUME", true);
        QJLauncher.launchMyResume(mActivity, bundle, ChatFragment.RESUME_REQUEST_CODE);
    }

    /**
     * The refresh layout argument is not used; the shared refreshLayout field is finished by
     * fetchHistory instead.
     */
    private void onHistoryRefresh(RefreshLayout layout) {
        fetchHistory();
    }

    private void fetchHistory() {
        // Every outcome finishes the refresh so the pull indicator never stays spinning; read
        // reports are sent only when older rows were actually prepended.
        MessageManager.getInstance().fetchHistoryMessages(targetUserId, historyMessageId, new MessageListener.HistoryMessageListener() {
            @Override
            public void onSuccess(long lastId, List<ReceivedMessage> historyMessages) {
                if (FP.empty(historyMessages)) {
                    refreshLayout.finishRefresh();
                } else {
                    LogUtil.e("--chat-- history:" + historyMessages.size());
                    adapter.loadHistoryMessages(historyMessages);
                    refreshLayout.finishRefresh();
                    reportVisibleMessages();
                }
            }

            @Override
            public void onFailure() {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * On success the response is kept for the job-sending and invite paths, its generate URL goes
     * to the generate dialog, and selector items are built for targetUserId with 0 as the last
     * argument. On failure jobList stays null and the error is reported.
     */
    private void requestJobList(String accountUserId) {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/job/sirius/me/c/list")
                .param("userId", accountUserId)
                .entityType(JobListResponse.class)
                .success((ISuccess<JobListResponse>) response -> {
                    this.jobList = response;
                    generateInterviewDialog.setUrl(jobList.data.jobGenerateUrl);
                    jobSelectorDialog.setData(JobSelectorUtil.listJobItems(jobList, targetUserId, 0));
                })
                .failure(e -> {
                    e.printStackTrace();
                    MessageReportManager.infoRequestError("jobList", e.getMessage());
                })
                .build().request();
    }

    /**
     * Called after returning from the resume page: the first attachment is sent, and an event
     * reports true, or false when there is none or the request fails.
     */
    private void requestResumeList() {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/user/list-cv-attachment")
                .entityType(ResumeListResponse.class)
                .success((ISuccess<ResumeListResponse>) (response) -> {
                    if (!response.data.resumeModels.isEmpty()) {
                        ResumeBeanData resumeBeanData = response.data.resumeModels.get(0);
                        bottomFuncCallback.onSendResumeFinished(resumeBeanData);
                        EventbusUtil.refreshRequestCVMessage(true);
                    } else {
                        EventbusUtil.refreshRequestCVMessage(false);
                    }
                })
                .failure(e -> {
                    EventbusUtil.refreshRequestCVMessage(false);
                    MessageReportManager.infoRequestError("checkResume", e.getMessage());
                })
                .build().request();
    }

    /**
     * The adapter picks the ids to report from the visible range, e.g. positions 3 to 7. Nothing
     * is sent when it returns none or when no incoming batch has set lastReceivedId. A null layout
     * manager returns early.
     */
    private void reportVisibleMessages() {
        LinearLayoutManager manager = fragment.getRecyclerManager();
        if (manager == null) {
            return;
        }
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        int lastVisiblePosition = manager.findLastVisibleItemPosition();
        List<Long> reportMessages = adapter.reportMessages(firstVisiblePosition, lastVisiblePosition);
        LogUtil.e("--chat-- report:" + reportMessages.size());
        if (!FP.empty(reportMessages) && lastReceivedId != -1) {
            MessageManager.getInstance().reportMessageStatus(lastReceivedId, reportMessages);
        }
    }

    /**
     * Used for bottom-bar messages, which have no local placeholder: rows appear only after the
     * server answers, and a failure shows the error text as a long toast.
     */
    private void sendMessage(SendMessage sendMessage) {
        MessageManager.getInstance().sendMessage(sendMessage, new MessageListener.SendMessageListener() {
            @Override
            public void onSuccess(@NonNull List<ReceivedMessage> receivedMessages) {
                if (FP.empty(receivedMessages)) {
                    return;
                }
                LogUtil.e("--chat-- sendSuccess:" + receivedMessages.size());
                adapter.addNewMessages(receivedMessages);
                fragment.moveToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onFailure(@NonNull String sendError) {
                Toast.makeText(mActivity, sendError, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void sendWithRetry(SendMessage sendMessage, ReceivedMessage receivedMessage) {
        // The offset is refreshed on every attempt, so a retry uses the cursor current at retry
        // time rather than the one from when the message was built.
        sendMessage.offsetId = messageId;
        MessageManager.getInstance().sendMessage(sendMessage, new MessageListener.SendMessageListener() {
            @Override
            public void onSuccess(@NonNull List<ReceivedMessage> receivedMessages) {
                LogUtil.e("--chat-- sendSuccess:" + receivedMessages.size());
                // The adapter swaps the placeholder for the server's rows; on failure the
                // placeholder is marked failed, which is what makes the tap-to-retry path
                // available.
                adapter.sendSuccess(receivedMessage, receivedMessages);
                fragment.moveToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onFailure(@NonNull String sendError) {
                adapter.sendFailure(receivedMessage);
            }
        });
    }

    /**
     * Shows the text at once as a loading row built from the account's own avatar, then sends it.
     * The placeholder and the send message share the same messageId, and sendWithRetry resolves
     * the row to success or failure.
     */
    private void sendTextMessage(String sendContent) {
        MessageType messageType = MessageType.TYPE_NORMAL;
        NormalSendMessage sendMessage = new NormalSendMessage(targetUserId, messageType.getType(),
                messageId, sendContent);
        NormalReceivedMessage receivedMessage = new NormalReceivedMessage();
        receivedMessage.avatar = Account.getAccountAvatar();
        receivedMessage.userLandingUrl = "/social/ugc?layoutType=1&loadingType=1&id=" + Account.getAccountUserId();
        // main marks the row as the current user's own message; it starts unread and in the
        // loading state until the send resolves.
        receivedMessage.main = true;
        receivedMessage.read = false;
        receivedMessage.messageType = messageType.getType();
        receivedMessage.status = MessageStatus.STATUS_LOADING;
        receivedMessage.text = sendContent;
        receivedMessage.userId = targetUserId;
        receivedMessage.messageId = messageId;
        adapter.sendMessage(receivedMessage);
        fragment.moveToPosition(adapter.getItemCount() - 1);
        sendWithRetry(sendMessage, receivedMessage);
    }

    /**
     * Cancel only closes the dialog; the positive button closes it and opens the resume page,
     * whose result is handled in onActivityResult.
     */
    private void showNoResumeDialog() {
        QJDialog dialog = new QJDialog(mActivity);
        dialog.setTitle(mActivity.getString(R.string.no_resume_dialog));
        dialog.setNegativeButton(mActivity.getString(R.string.cancel), v -> {
            dialog.dismiss();
        });
        dialog.setPositiveButton(mActivity.getString(R.string.card_resume_button), v -> {
            dialog.dismiss();
            openMyResume();
        });
        dialog.show();
    }

    /**
     * Both cursors are replaced together; the send cursor is read again by each later message
     * build and retry.
     */
    private void setMessageCursor(long lastId, long messageId) {
        historyMessageId = lastId;
        this.messageId = messageId;
    }

    private void scrollToBottom() {
        fragment.moveToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Only the resume-page result is handled: it re-checks the attachments and sends the first
     * one; every other request code is ignored here.
     */
    public void onActivityResult(int requestCode) {
        // 338: request code used when opening the resume page
        if (requestCode == ChatFragment.RESUME_REQUEST_CODE) {
            requestResumeList();
        }
    }

    @Override
    public void onDestroy() {
        // The message channel is released and the session list refreshed before the base class
        // tears down.
        MessageManager.getInstance().releaseMessageChannel();
        MessageManager.getInstance().refreshSessionImmediately();
        super.onDestroy();
    }
}
