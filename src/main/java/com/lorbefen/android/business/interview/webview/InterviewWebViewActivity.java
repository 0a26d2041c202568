/*
 * Hosts a JS-bridge web page and carries out its requests on native data: opening further web or
 * native pages, closing the top activity, saving answer order or tips into the question data,
 * reporting which questions have an answer video, and picking a gallery video for a question. The
 * question data arrives as an intent extra in onCreate, is edited in place by the bridge handlers
 * and by onActivityResult, and is sent back to the caller through setResult after each change. The
 * video flow runs in a fixed order: native_open requests the storage permission, stores the
 * request in uploadOpen and opens the gallery, and onActivityResult then validates the picked
 * video and writes its path. Lifecycle pause and resume are forwarded to the page as bridge
 * events.
 */
package com.lorbefen.android.business.interview.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.webview.ClientType;
import com.lorbefen.android.business.base.model.webview.Open;
import com.lorbefen.android.business.base.model.webview.QuestionMediaSyncData;
import com.lorbefen.android.business.base.model.webview.QuestionSyncData;
import com.lorbefen.android.business.base.model.webview.Success;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.webview.QJWebView;
import com.lorbefen.android.webview.QJWebViewActivity;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A web-view activity whose bridge handlers read and edit the question data and, after each
 * change, return it as the activity result.
 */
public class InterviewWebViewActivity extends QJWebViewActivity {
    public static final String ARGUMENT_INTERVIEW_ID = "InterviewWebViewActivity_ARGUMENT_INTERVIEW_ID";
    public static final String ARGUMENT_INTERVIEW_JOB_TITLE = "InterviewWebViewActivity_ARGUMENT_INTERVIEW_JOB_TITLE";
    public static final String ARGUMENT_INTERVIEW_JOB_ID = "jobID";
    public static final String ARGUMENT_QUESTION_LIST_DATA = "InterviewWebViewActivity_ARGUMENT_QUESTION_LIST_DATA";
    /**
     * Filled from the intent in initArguments; passed on when the "exam" native page is launched.
     */
    public String interviewId;
    public String jobTitle;
    public long jobId;
    /**
     * The shared state that every sync handler and onActivityResult change in place; it stays null
     * if the launching intent had no such extra.
     */
    public InterviewQuestionBean.InterviewQuestionData questionData;

    public RxPermissions rxPermissions;

    /**
     * Set only after the storage permission is granted, and read in onActivityResult to learn
     * which question the picked video belongs to; it keeps the last request until a new one
     * replaces it.
     */
    @Nullable
    public Open uploadOpen;

    /**
     * Assigned in createWebView; registerWebViewHandlers and the lifecycle notifications call into
     * it, so they need createWebView to have run first.
     */
    public QJWebView webView;

    /**
     * Method-reference callback for the pause event; it only logs the page's reply.
     */
    public static void logDispatchPauseEvent(String clientType) {
        Log.d("InterviewWebView", "dispatchPauseEvent:" + clientType);
    }

    public static void logDispatchResumeEvent(String clientType) {
        Log.d("InterviewWebView", "dispatchResumeEvent:" + clientType);
    }

    /**
     * Wraps the per-question upload flags in the reply shape the page reads, with success always
     * true.
     */
    public final QuestionMediaSyncData buildQuestionMediaSyncData(@NonNull List<QuestionMediaSyncData.Query> queries) {
        QuestionMediaSyncData questionMediaSyncData = new QuestionMediaSyncData();

        QuestionMediaSyncData.QuestionMediaData questionMediaData = new QuestionMediaSyncData.QuestionMediaData();
        questionMediaData.list = queries;

        questionMediaSyncData.success = true;
        questionMediaSyncData.data = questionMediaData;

        return questionMediaSyncData;
    }

    /**
     * Sends the page an "event_resume" message whose JSON body names the source, e.g.
     * {"type":"app"} when called from onResume.
     */
    public final void notifyResumeEvent(String type) {
        ClientType clientType = new ClientType();
        clientType.type = type;
        webView.callHandler("event_resume", GsonUtil.ObjectToString(clientType), InterviewWebViewActivity::logDispatchResumeEvent);
    }

    public final void notifyPauseEvent(String type) {
        ClientType clientType = new ClientType();
        clientType.type = type;
        webView.callHandler("event_pause", GsonUtil.ObjectToString(clientType), InterviewWebViewActivity::logDispatchPauseEvent);
    }

    /**
     * Puts the whole current question data, with any in-place edits, into the result intent;
     * setResult alone does not finish the activity, so the result is only delivered when the
     * activity later closes.
     */
    public final void sendResultToCaller() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("InterviewReadyFragment_ARGUMENT_INTERVIEW_DATA", this.questionData);
        intent.putExtras(bundle);
        setResult(InterviewReadyFragment.RESULT_CODE_FOR_WEB_VIEW_SYNC_PAGE, intent);
    }

    public final Success buildSuccessResult(boolean success) {
        Success successResult = new Success();
        successResult.success = success;
        return successResult;
    }

    private void handleWebViewOpen(String data, CallBackFunction callBackFunction) {
        openWebViewPage(data, callBackFunction);
    }

    private void handleWebViewClose(String data, CallBackFunction callBackFunction) {
        closeWebViewPage(callBackFunction);
    }

    /**
     * Confirms success to the page before removing anything, so the callback is sent while this
     * bridge is still alive.
     */
    public final void closeWebViewPage(CallBackFunction callBackFunction) {
        LogUtil.d("InterviewWebView", "handleCloseWebViewPage");
        callBackFunction.onCallBack(GsonUtil.ObjectToString(buildSuccessResult(true)));
        // Takes whichever activity ActivityMgr holds as the most recent, not necessarily this one,
        // and removes it.
        Activity activity = ActivityMgr.get().last();
        ActivityMgr.get().removeActivity(activity);
    }

    private void handleNativeOpen(String data, CallBackFunction callBackFunction) {
        openNativePage(data, callBackFunction);
    }

    /**
     * Replies true as soon as the JSON parses to an Open, even when the id matches no case; only
     * empty data or a failed parse gives false.
     */
    public final void openNativePage(String data, CallBackFunction callBackFunction) {
        LogUtil.d("InterviewWebView", "handleOpenNativePage-data:" + data);
        if (!FP.empty(data)) {
            Open open = GsonUtil.StringToObject(data, Open.class);
            LogUtil.w("InterviewWebView", "handleOpenNativePage-open:" + (open == null ? "NULL" : open.toString()));
            if (open != null) {
                callBackFunction.onCallBack(GsonUtil.ObjectToString(buildSuccessResult(true)));
                // A missing id becomes "" so the switch does not throw on a null string; "" then
                // falls through with no action.
                switch (open.id == null ? "" : open.id) {
                    case "answer_video_upload":
                        // Starts the video-upload flow; the result comes back later through
                        // onActivityResult.
                        requestStoragePermission(open);
                        break;
                    case "exam":
                        // The question-list page gets an empty string in its second text argument.
                        QJLauncher.launchInterviewQuestionListPage(this, interviewId, "", jobTitle, jobId);
                        break;
                }
            } else {
                callBackFunction.onCallBack(GsonUtil.ObjectToString(buildSuccessResult(false)));
            }
        } else {
            LogUtil.w("InterviewWebView", "handleOpenNativePage-data:NULL");
            callBackFunction.onCallBack(GsonUtil.ObjectToString(buildSuccessResult(false)));
        }
    }

    /**
     * Opens the given URL in a new page of this interview web-view type; a parsed Open without a
     * url gets a false reply.
     */
    public final void openWebViewPage(String data, CallBackFunction callBackFunction) {
        if (!FP.empty(data)) {
            Open open = GsonUtil.StringToObject(data, Open.class);
            LogUtil.w("InterviewWebView", "handleOpenWebViewPage-open:" + (open == null ? "NULL" : open.toString()));
            if (open != null && !FP.empty(open.url)) {
                callBackFunction.onCallBack(GsonUtil.ObjectToString(buildSuccessResult(true)));
                QJLauncher.launchInterviewWebView(this, "", open.url, false);
            } else {
                callBackFunction.onCallBack(GsonUtil.ObjectToString(buildSuccessResult(false)));
            }
        } else {
            // For empty data no callback is sent at all, unlike the parse-failure branch above.
            LogUtil.w("InterviewWebView", "handleOpenWebViewPage-data:NULL");
        }
    }

    private void handleNativeSave(String data, CallBackFunction callBackFunction) {
        handleSyncQuestionContent(data, callBackFunction);
    }

    private void handleNativeQuery(String data, CallBackFunction callBackFunction) {
        syncQuestionMediaContent(data, callBackFunction);
    }


    /**
     * Applies a "native_save" request to questionData; the key selects what to update, and any
     * other key is acknowledged but ignored.
     */
    public final void handleSyncQuestionContent(String data, CallBackFunction callBackFunction) {
        LogUtil.d("InterviewWebView", "handleSyncQuestionContent-data:" + data);
        if (!FP.empty(data)) {
            QuestionSyncData questionSyncData = GsonUtil.StringToObject(data, QuestionSyncData.class);
            LogUtil.d("InterviewWebView", "handleSyncQuestionContent-questionSyncData:" + (questionSyncData == null ? "NULL" : questionSyncData.toString()));
            if (questionSyncData != null) {

                // The page is told success before the key is looked at, so a key with no case or
                // an empty payload still reports true.
                callBackFunction.onCallBack(GsonUtil.ObjectToString(buildSuccessResult(true)));

                switch (questionSyncData.key) {
                    case "answer_order":
                        // An empty order list leaves questionData and the activity result
                        // unchanged.
                        List<Integer> order = questionSyncData.data.order;
                        if (!FP.empty(order)) {
                            InterviewDataUtil.setQuestionOrder(questionData, order);
                            sendResultToCaller();
                        }
                        break;
                    case "answer_tips_content":
                        // Only the first entry of the list is used; e.g. a list of two tips
                        // updates just the question named by entry 0.
                        if (!FP.empty(questionSyncData.data.list)) {
                            // The click is reported before the tip is stored, so the report gets
                            // the question data without the new tip.
                            InterviewReportManager.reportQuestionListPageTipButtonClickEvent(questionData, questionSyncData.data.list.get(0).personalTips, String.valueOf(questionSyncData.data.list.get(0).questionId));
                            InterviewDataUtil.setQuestionTipByID(questionData, questionSyncData.data.list.get(0).questionId, questionSyncData.data.list.get(0).personalTips);
                            sendResultToCaller();
                        }
                        break;
                }
            } else {
                callBackFunction.onCallBack(GsonUtil.ObjectToString(buildSuccessResult(false)));
            }
        } else {
            LogUtil.w("InterviewWebView", "handleSyncQuestionContent-data:NULL");
        }
    }

    /**
     * Answers "native_query"; only the key "answer_upload_status" gets a reply, and any other key
     * or a failed parse gets no callback.
     */
    public final void syncQuestionMediaContent(String data, CallBackFunction callBackFunction) {
        LogUtil.d("InterviewWebView", "handleSyncQuestionMediaContent-data:" + data);
        if (!FP.empty(data)) {
            QuestionSyncData questionSyncData = GsonUtil.StringToObject(data, QuestionSyncData.class);
            LogUtil.d("InterviewWebView", "handleSyncQuestionMediaContent-questionSyncData:" + (questionSyncData == null ? "NULL" : questionSyncData.toString()));
            if (questionSyncData != null) {
                switch (questionSyncData.key) {
                    case "answer_upload_status":
                        // Built from the current questionData, so a video stored by
                        // onActivityResult shows up on the next query.
                        String jsonString = GsonUtil.ObjectToString(buildQuestionMediaSyncData(buildMediaQueries(questionData)));
                        LogUtil.d("InterviewWebView", "handleSyncQuestionMediaContent-jsonString:" + jsonString);
                        callBackFunction.onCallBack(jsonString);
                        break;
                }
            }
        } else {
            LogUtil.w("InterviewWebView", "handleSyncQuestionMediaContent-data:NULL");
        }
    }

    /**
     * Reads the four launch extras; without an intent or extras the fields keep their defaults
     * (null, null, 0, null).
     */
    public final void initArguments() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            interviewId = getIntent().getExtras().getString(ARGUMENT_INTERVIEW_ID);
            jobTitle = getIntent().getExtras().getString(ARGUMENT_INTERVIEW_JOB_TITLE);
            // getLong gives 0 when "jobID" is absent.
            jobId = getIntent().getExtras().getLong(ARGUMENT_INTERVIEW_JOB_ID);
            questionData = getIntent().getExtras().getParcelable(ARGUMENT_QUESTION_LIST_DATA);
        } else {
            LogUtil.e("InterviewWebView", "initArgument-getIntent():NULL");
        }
    }

    /**
     * Builds one query per question, in list order, pairing each question ID with 1 when it has
     * answer media and 0 when it has none.
     */
    public final List<QuestionMediaSyncData.Query> buildMediaQueries(@NotNull InterviewQuestionBean.InterviewQuestionData questionData) {
        List<QuestionMediaSyncData.Query> mediaQueries = new ArrayList<>();
        for (int i = 0; i < questionData.questions.size(); i++) {
            // E.g. questions 5 and 7, where only 7 has answerMedia, give the pairs (5,0) and
            // (7,1).
            mediaQueries.add(new QuestionMediaSyncData.Query(questionData.questions.get(i).questionID, questionData.questions.get(i).answerMedia != null ? 1 : 0));
        }
        return mediaQueries;
    }

    @NonNull
    @Override
    public QJWebView createWebView() {
        // The field must be set before registration, because registerWebViewHandlers calls methods
        // on webView.
        webView = new QJWebView(this);
        registerWebViewHandlers();
        return webView;
    }

    /**
     * Maps each bridge handler name to the native method that serves it; a message with no
     * matching name goes to JsHandler.
     */
    public final void registerWebViewHandlers() {
        webView.setDefaultHandler(new JsHandler());
        webView.registerHandler("webview_open", this::handleWebViewOpen);
        webView.registerHandler("webview_close", this::handleWebViewClose);
        webView.registerHandler("native_open", this::handleNativeOpen);
        webView.registerHandler("native_save", this::handleNativeSave);
        webView.registerHandler("native_query", this::handleNativeQuery);
    }

    public final void applyQuestionMediaUrl(InterviewQuestionBean.InterviewQuestionData questionData, Open open, String videoPath) {
        if (open != null) {
            // open.data is dereferenced without a check, so an Open with no data object throws
            // here.
            InterviewDataUtil.setQuestionMediaUrl(questionData, open.data.questionId, videoPath);
        } else {
            LogUtil.e("InterviewWebView", "setQuestionMediaUrlByOpenData-open:NULL");
        }
    }

    /**
     * The permission prompt runs asynchronously; the gallery opens from the subscription callback,
     * not from this method.
     */
    public final void requestStoragePermission(Open open) {
        // requestEach emits one Permission result per requested permission; here there is one.
        rxPermissions.requestEach("android.permission.READ_EXTERNAL_STORAGE").subscribe(permission -> {
            onVideoGalleryPermission(open, permission);
        });
    }

    private void onVideoGalleryPermission(Open open, Permission permission) {
        LogUtil.d("startGalleryForVideoWithPermission", "permission.name:" + permission.name);
        LogUtil.d("startGalleryForVideoWithPermission", "permission.granted:" + permission.granted);
        LogUtil.d("startGalleryForVideoWithPermission", "permission.shouldShowRequestPermissionRationale:" + permission.shouldShowRequestPermissionRationale);
        // On denial nothing happens: no gallery opens and uploadOpen keeps its previous value.
        if (permission.granted) {
            uploadOpen = open;
            // Request code 10000 must match the check in onActivityResult, or the picked video is
            // ignored.
            FileManagerUtil.startGalleryForVideo(this, 10000);
        }
    }

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    @Override
    public boolean showTitle() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker usually returns no intent, so this exits before uploadOpen or
        // questionData is touched.
        if (data == null) {
            LogUtil.w("InterviewWebView", "onActivityResult-intent:NULL");
            return;
        }
        if (requestCode == 10000) {
            // The picked content URI is turned into a file path, which the duration lookup and the
            // stored media URL both use.
            String videoPath = FileManagerUtil.getPathWithoutSizeLimit(this, data.getData());
            if (uploadOpen != null) {
                long videoDuration = MediaUtils.getMediaDuration(videoPath);
                // Finds the question named by the pending upload request; a null result means the
                // ID is not in questionData.
                InterviewQuestionBean.InterviewQuestionData.Question question = InterviewDataUtil.getQuestionByID(questionData, uploadOpen.data.questionId);
                if (question != null) {
                    // The duration is divided by 1000 with integer division and checked against
                    // the inclusive bounds; e.g. 15999 gives 15, which passes for a range of 15 to
                    // 60, while 14999 gives 14 and is rejected with a toast.
                    if (videoDuration / 1000 < question.questionMinDuration || videoDuration / 1000 > question.questionMaxDuration) {
                        QJToast toast = new QJToast(this);
                        toast.setText("上传视频时长不合规.请重新上传");
                        toast.show();
                    } else {
                        // Only a valid video is stored and sent back to the caller; a rejected one
                        // leaves questionData unchanged.
                        applyQuestionMediaUrl(questionData, uploadOpen, videoPath);
                        sendResultToCaller();
                    }
                } else {
                    LogUtil.e("InterviewWebView", "onActivityResult-question:NULL");
                }
            } else {
                LogUtil.e("InterviewWebView", "onActivityResult-mUploadOpen:NULL");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before the page can trigger requestStoragePermission.
        rxPermissions = new RxPermissions(this);
        // Fills the fields that the bridge handlers and onActivityResult read.
        initArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the page the app went to the background, in the same {"type":...} shape as the
        // resume event.
        notifyPauseEvent("app");
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyResumeEvent("app");
    }


    /**
     * Fallback for bridge messages sent without a registered handler name; it logs the data and
     * always replies with a fixed string.
     */
    public static class JsHandler extends DefaultHandler {
        public JsHandler() {
        }

        @Override
        public void handler(String data, CallBackFunction function) {
            Log.d("InterviewWebView", "JSHandler:" + data);
            function.onCallBack("JSHandler:onCallBack");
        }
    }

}
