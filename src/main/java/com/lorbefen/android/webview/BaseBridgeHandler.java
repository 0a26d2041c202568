/*
 * Carries out native actions that a WebView page asks for over a JavaScript bridge. Most handlers
 * take a JSON string, parse it into a model with GsonUtil, and then act: they launch screens, post
 * EventbusUtil events, check permissions, share content or log out. Each handler answers through
 * its CallBackFunction with a serialized BridgeResult whose success flag reports the outcome.
 * baseBridgeMap binds bridge names to these handlers so a host can register them. The held
 * activity is the context for every action, and several paths cast it to FragmentActivity.
 * Contacts are read on QJExecutor and handed back on the main thread.
 */
package com.lorbefen.android.webview;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.response.InterviewLaunchInfo;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.QuestionStatus;
import com.lorbefen.android.business.base.model.webview.BridgeResult;
import com.lorbefen.android.business.base.model.webview.BroadcastData;
import com.lorbefen.android.business.base.model.webview.NativeEmit;
import com.lorbefen.android.business.base.model.webview.NativeSyncData;
import com.lorbefen.android.business.base.model.webview.Open;
import com.lorbefen.android.business.base.model.webview.PermissionData;
import com.lorbefen.android.business.base.model.webview.Query;
import com.lorbefen.android.business.base.model.webview.QueryContactsResult;
import com.lorbefen.android.business.base.model.webview.SaveFile;
import com.lorbefen.android.business.base.model.webview.TabSwitch;
import com.lorbefen.android.business.base.model.webview.TabVisibility;
import com.lorbefen.android.business.base.model.webview.Telephone;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.InterviewMainFragment;
import com.lorbefen.android.business.interview.data.InterviewDataCenter;
import com.lorbefen.android.business.interview.emulate.EmulatePageManger;
import com.lorbefen.android.business.interview.ready.fragment.InterviewReadyFragment;
import com.lorbefen.android.business.interview.util.AppStoreGuider;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.login.verify.VerifyLoginMgr;
import com.lorbefen.android.business.message.chat.ChatFragment;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.share.QJShare;
import com.lorbefen.android.share.ShareInfo;
import com.lorbefen.android.share.SharePanel;
import com.lorbefen.android.share.ShareUtil;
import com.lorbefen.android.share.core.ShareChannel;
import com.lorbefen.android.share.core.ShareContentType;
import com.lorbefen.android.share.core.ShareTxtChannel;
import com.lorbefen.android.statistics.QJCrashManager;
import com.lorbefen.android.statistics.adapter.LogAdapter;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DataHolder;
import com.lorbefen.android.utils.DeviceUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one activity for its whole life. Almost every method is final, so subclasses can't change
 * the handlers themselves. baseBridgeMap is not final, so a subclass can override it to change the
 * set of bridge names.
 */
@SuppressWarnings({"unused", "RedundantSuppression", "ResultOfMethodCallIgnored"})
public class BaseBridgeHandler {

    // Used as the context for launches, dialogs, toasts and system services. The permission paths
    // cast it to FragmentActivity, so it must be one. Only finishActivity and callPhone guard
    // against null, so the other methods need a non-null activity.
    public final Activity activity;

    public BaseBridgeHandler(Activity activity) {
        this.activity = activity;
    }

    // Every reply in this class is one of these results passed through GsonUtil.ObjectToString.
    // The one exception is the contacts list in sendContactsResult.
    public final BridgeResult buildResult(boolean success) {
        BridgeResult result = new BridgeResult();
        result.success = success;
        return result;
    }

    // region permission check
    private boolean isGetPermissionFromAndroid(String permissionType) {
        // Only "phone_contacts_permission" is recognised, and it maps to READ_CONTACTS. Any other
        // name gives false, so the page cannot tell an unknown permission from a denied one.
        if ("phone_contacts_permission".equals(permissionType)) {
            return PermissionUtil.checkPermission((FragmentActivity) activity, Manifest.permission.READ_CONTACTS);
        }
        return false;
    }

    // Replies exactly once. The reply carries the real check result only when data parses into a
    // PermissionData with a non-empty permission, and false otherwise. Any exception during
    // parsing or the check, such as a ClassCastException from the FragmentActivity cast, also
    // yields false.
    public final void handleHasPermission(@NonNull String data, @NonNull CallBackFunction function) {
        try {
            if (!FP.empty(data)) {
                PermissionData permissionData = GsonUtil.StringToObject(data, PermissionData.class);
                if (permissionData != null && !FP.empty(permissionData.permission)) {
                    boolean isGranted = isGetPermissionFromAndroid(permissionData.permission);
                    function.onCallBack(GsonUtil.ObjectToString(buildResult(isGranted)));
                    return;
                }
            }
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
        } catch (Exception e) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
        }
    }
    // endregion

    // region contacts
    public final void requestContactsPermission(CallBackFunction function) {
        // Subscribes to the runtime request and gets a boolean. On a grant it replies true. On a
        // denial it shows a guide dialog whose positive button opens the app's permission settings
        // page, and it replies false at once. That reply does not wait for the dialog, so the page
        // already has false even if the user then grants access in settings.
        PermissionUtil
                .getPermission((FragmentActivity) activity, Manifest.permission.READ_CONTACTS)
                .subscribe(result -> {
                    if (result) {
                        function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
                    } else {
                        QJDialog dialog = new QJDialog(activity);
                        dialog.setTitle(DisplayUtil.getString(R.string.dialog_guide_contacts_permission_title))
                                .setPositiveButton(DisplayUtil.getString(R.string.dialog_guide_contacts_positive_btn),
                                        v -> {
                                            PermissionUtil.jumpToPermissionPage(activity);
                                            dialog.dismiss();
                                        })
                                .setNegativeButton(DisplayUtil.getString(R.string.dialog_guide_contacts_negative_btn),
                                        v -> dialog.dismiss());
                        dialog.show();
                        // This reply is sent right after show, not from a button handler, so
                        // neither button can send a second reply.
                        function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
                    }
                });
    }

    // Runs on the QJExecutor thread started by queryNative, so the contacts read stays off the
    // main thread. The callback is then posted back to the main thread through
    // QJMainThreadExecutor.
    private void readContacts(CallBackFunction function) {
        List retList = MediaUtils.readContacts(activity);
        QJMainThreadExecutor.runInMainThread(new QJRunnable(() -> sendContactsResult(retList, function), "readContacts"));
    }

    private void sendContactsResult(List list, CallBackFunction function) {
        // An empty list gives a plain false result, so the page cannot tell "no contacts" from a
        // failed read. A non-empty list is wrapped as a QueryContactsResult with success true and
        // the list under data.list.
        if (FP.empty(list)) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
        } else {
            QueryContactsResult.QueryContactsResultData data = new QueryContactsResult.QueryContactsResultData();
            data.list = list;
            QueryContactsResult result = new QueryContactsResult();
            result.success = true;
            result.data = data;
            function.onCallBack(GsonUtil.ObjectToString(result));
        }
    }
    // endregion

    private void saveQuestionTip(NativeSyncData.NativeData nativeData, InterviewDataCenter center,
                                 InterviewQuestionBean.InterviewQuestionData data) {
        // Uses only the first element of nativeData.list; any further elements are ignored. The
        // caller's non-empty check makes get(0) valid. The tip is written into data before
        // saveQuestionData so the saved copy includes it. The question list is relaunched only
        // after the save call.
        InterviewReportManager.reportQuestionListPageTipButtonClickEvent(data, nativeData.list.get(0).personalTips,
                String.valueOf(nativeData.list.get(0).questionId));
        InterviewDataUtil.setQuestionTipByID(data, nativeData.list.get(0).questionId,
                nativeData.list.get(0).personalTips);
        center.saveQuestionData(data);
        launchQuestionList();
    }

    public final void fetchQuestionTip(NativeSyncData.NativeData nativeData) {
        // nativeData must be non-null, since its list is read with no null check. The question
        // data arrives through a callback. The same center instance is captured so the data that
        // was read is saved through it.
        if (!FP.empty(nativeData.list)) {
            InterviewDataCenter center = new InterviewDataCenter();
            center.getQuestionData(
                    data -> saveQuestionTip(nativeData, center, data)
            );
        }
    }

    private void handleAllQuestionsCommitted(NativeSyncData.NativeData nativeData, boolean isCommittedAll) {
        // When every question is committed, the activities above InterviewMainFragment are cleared
        // and the main page is launched again with the interview id under
        // "InterviewIDForMainPage". Otherwise only a progress-update event is posted, and the
        // current screens stay.
        if (isCommittedAll) {
            QJLauncher.clearTopActivity(InterviewMainFragment.class);
            Bundle bundle = new Bundle();
            bundle.putInt("InterviewIDForMainPage", nativeData.interviewId);
            QJLauncher.launchInterviewMainPage(activity, bundle);
        } else {
            EventbusUtil.updateInterviewProgress(true);
        }
    }

    private void checkAllQuestionsCommitted(InterviewDataCenter center, NativeSyncData.NativeData nativeData) {
        // Runs only after updateQuestionStatus calls back, so the all-committed check sees the
        // status just written.
        center.isAllQuestionCommitted(result -> handleAllQuestionsCommitted(nativeData, result));
    }

    public final void updateInterviewStatus(NativeSyncData.NativeData nativeData) {
        if (nativeData != null) {
            // subject 5 maps to question type 9, every other subject to 10
            int type = nativeData.subject == 5 ? 9 : 10;
            // A status of 1 means COMMIT and any other value means ANSWERED. For example, subject
            // 5 with status 1 updates type 9 to COMMIT. Subject 3 with status 0 updates type 10 to
            // ANSWERED.
            QuestionStatus status = nativeData.status == 1 ?
                    QuestionStatus.COMMIT : QuestionStatus.ANSWERED;
            InterviewDataCenter center = new InterviewDataCenter();
            center.updateQuestionStatus(type, status, () ->
                    checkAllQuestionsCommitted(center, nativeData)
            );
        }
    }

    public final void updateHighlightConfirm(NativeSyncData.NativeData nativeData) {
        // A null payload is ignored and no event is posted. Otherwise the highlight id and the
        // confirm value go out together in one event.
        if (nativeData != null) {
            EventbusUtil.updateHighLightConfirm(nativeData.highlightId, nativeData.confirm);
        }
    }

    public final void deleteHighlightConfirm(NativeSyncData.NativeData nativeData) {
        // Reached from the "highlight_update" key. It only posts a delete event for the highlight
        // id; no confirm value is sent.
        if (nativeData != null) {
            EventbusUtil.deleteHighLightConfirm(nativeData.highlightId);
        }
    }

    // region sys

    public final void saveNativeData(@NonNull String data, @NonNull CallBackFunction function) {
        // Replies false when data is empty, fails to parse, or has an empty key.
        if (FP.empty(data)) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
            return;
        }
        NativeSyncData nativeSyncData = GsonUtil.StringToObject(data, NativeSyncData.class);
        if (nativeSyncData == null || FP.empty(nativeSyncData.key)) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
            return;
        }

        // Success is sent as soon as a key is present, before the switch runs. The reply confirms
        // receipt, not the outcome of the update. A key that matches no case also gets true.
        function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
        switch (nativeSyncData.key) {
            case "answer_tips_content":
                fetchQuestionTip(nativeSyncData.data);
                break;
            case "interview_status_update":
                updateInterviewStatus(nativeSyncData.data);
                break;
            case "highlight_partner_confirm":
                updateHighlightConfirm(nativeSyncData.data);
                break;
            case "highlight_update":
                deleteHighlightConfirm(nativeSyncData.data);
                break;
        }
    }

    public final void queryNative(String data, CallBackFunction function) {
        try {
            // An empty payload, a failed parse or an empty key each get false.
            if (FP.empty(data)) {
                function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
                return;
            }
            Query query = GsonUtil.StringToObject(data, Query.class);
            if (query == null || FP.empty(query.key)) {
                function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
                return;
            }
            // Only "phone_contacts_list" is handled. Any other key falls through the switch and no
            // reply is sent.
            switch (query.key) {
                case "phone_contacts_list":
                    // The try/catch covers only code on this thread. Exceptions inside
                    // readContacts are thrown on the executor thread and never reach this catch.
                    QJExecutor.execute(new QJRunnable(() -> readContacts(function), "readContacts"));
                    break;
            }
        } catch (Exception e) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
        }

    }

    public final void emitNativeEvent(@NonNull String data, @NonNull CallBackFunction function) {
        if (FP.empty(data)) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
            return;
        }
        // Any payload that parses gets true, whatever its channel.
        NativeEmit nativeEmit = GsonUtil.StringToObject(data, NativeEmit.class);
        if (nativeEmit != null) {
            // A null channel is switched on as "" because a switch on a null String throws
            // NullPointerException. Only "resume-experience-accomplish" triggers an action.
            switch (nativeEmit.channel == null ? "" : nativeEmit.channel) {
                case "resume-experience-accomplish":
                    EventbusUtil.updateJobIdentity();
                    break;
            }
            function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
        } else {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
        }
    }

    public final void toggleSoftInput(String data, CallBackFunction function) {
        // Ignores data. toggleSoftInput flips the keyboard's current state, so two calls show the
        // keyboard and then hide it. The reply is always true.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
    }

    public final void logout(@NonNull CallBackFunction function) {
        // Clears the stored login status, then the ActivityMgr records, then the log and
        // crash-report user state. Only after that are the login screen and one-key login opened.
        // The page's callback is the last step, and it always reports success.
        Account.cleanLoginStatus();
        ActivityMgr.get().clear();
        LogAdapter.logout();
        QJCrashManager.logout();
        QJLauncher.launchLogin(activity);
        VerifyLoginMgr.getInstance().openOneKeyLogin();
        function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
    }
    // endregion

    // region webview
    public final boolean finishActivity() {
        // Returns true even when activity is null, so closePage always reports success.
        if (activity != null) {
            activity.finish();
        }
        return true;
    }

    public final void closePage(CallBackFunction function) {
        function.onCallBack(GsonUtil.ObjectToString(buildResult(finishActivity())));
    }

    public final void openWebView(@NonNull String data, @NonNull CallBackFunction function) {
        // Needs a non-empty url. The whole JSON string is passed as launchWebView's title
        // argument, which launchWebView never reads.
        if (FP.empty(data)) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
            return;
        }
        Open openInfo = GsonUtil.StringToObject(data, Open.class);
        if (openInfo == null || FP.empty(openInfo.url)) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
            return;
        }

        function.onCallBack(GsonUtil.ObjectToString(buildResult(launchWebView(openInfo.url, data))));
    }

    public final boolean launchWebView(@NonNull String url, @NonNull String title) {
        // The new page gets its url under "web_url" and false under "web_host". The method returns
        // true as soon as the launch has been requested.
        if (FP.empty(url)) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putBoolean("web_host", false);
        QJLauncher.launchWebView(activity, bundle);
        return true;
    }

    public final void setTabBarVisibility(String data, CallBackFunction function) {
        // Replies true when data parses, and the visibility value is passed to the home screen
        // through an event. An empty or unparseable payload gets false.
        if (!FP.empty(data)) {
            TabVisibility tabVisibility = GsonUtil.StringToObject(data, TabVisibility.class);
            if (tabVisibility != null) {
                EventbusUtil.updateHomeTabBarVisible(tabVisibility.visibility);
                function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
                return;
            }
        }
        function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
    }

    private void sendWebBroadcast(@NonNull BroadcastData data) {
        // The parsed BroadcastData object is passed as-is to EventbusUtil.
        EventbusUtil.sendWebBroadcast(data);
    }

    public final void handleWebBroadcast(String data, CallBackFunction function) {
        // Same reply rule as setTabBarVisibility: true once the payload parses and is posted,
        // false otherwise.
        if (!FP.empty(data)) {
            BroadcastData broadcastData = GsonUtil.StringToObject(data, BroadcastData.class);
            if (broadcastData != null) {
                sendWebBroadcast(broadcastData);
                function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
                return;
            }
        }
        function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
    }
    // endregion

    // region native
    public final void previewMedia(Open.OpenParams params) {
        // Does nothing unless medias holds images. The media JSON and a source of 0 are stored in
        // the DataHolder singleton before the browser is launched, so they must be set first for
        // the browser to read them. dispatchOpenAction still returns true when nothing is shown.
        if (!(params.medias == null || FP.empty(params.medias.images))) {
            DataHolder.getInstance().setString("images", GsonUtil.ObjectToString(params.medias));
            DataHolder.getInstance().setInt("source", 0);
            QJLauncher.launchBrowser(activity, 0);
        }
    }

    public final boolean isChatPageOpen() {
        // Scans every tracked activity and skips entries whose weak reference has been cleared.
        // Only the first fragment of each activity's support FragmentManager is tested. Each live
        // activity is cast to FragmentActivity.
        List<ActivityMgr.ActivityStat> list = ActivityMgr.get().list();
        if (!FP.empty(list)) {
            for (ActivityMgr.ActivityStat stat : list) {
                if (stat != null && stat.weak.get() != null) {
                    List<Fragment> fragments = ((FragmentActivity) stat.weak.get()).getSupportFragmentManager().getFragments();
                    if (!FP.empty(fragments) && fragments.get(0) instanceof ChatFragment) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final void finishActivitiesUntilHome() {
        // Recursively drops the last tracked activity until none remains or the last one is a
        // HomeActivity. For example, with Home, A and B tracked, it removes B, then A, and stops
        // at Home. The recursion ends only if removeActivity changes what last() returns.
        Activity lastActivity = ActivityMgr.get().last();
        if (lastActivity == null || lastActivity instanceof HomeActivity) {
            return;
        }
        ActivityMgr.get().removeActivity(lastActivity);
        finishActivitiesUntilHome();
    }

    public final void launchQuestionList() {
        // Clears the activities above InterviewReadyFragment before launching, so the question
        // list opens from that level.
        QJLauncher.clearTopActivity(InterviewReadyFragment.class);
        QJLauncher.launchInterviewQuestionListPage(activity);
    }

    public final void switchTab(String data, CallBackFunction function) {
        if (!FP.empty(data)) {
            TabSwitch tab = GsonUtil.StringToObject(data, TabSwitch.class);
            if (tab != null) {
                // The tab-switch event is posted before unwinding to home, so the home screen
                // already has the new tab selected when it becomes the top screen.
                EventbusUtil.switchHomeTabBar(tab.index, false);
                finishActivitiesUntilHome();
                function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
                return;
            }
        }
        function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
    }

    public final void shareFromOpen(Open.OpenParams params, ShareInfo info) {
        ArrayList<String> channels = params.channel;
        // A list with exactly one channel shares straight to WeChat if that channel is chat or
        // timeline. The text channel is translated to the numeric ShareChannel value. A
        // one-element list with any other value does nothing. An empty list, or a list of two or
        // more, opens the share panel instead.
        if (!FP.empty(channels) && channels.size() == 1) {
            if (channels.contains(ShareTxtChannel.WX_CHAT.getChannel())) {
                shareToWeChat(info, ShareChannel.WX_CHANNEL.getChannel());
            } else if (channels.contains(ShareTxtChannel.WX_TIMELINE.getChannel())) {
                shareToWeChat(info, ShareChannel.WX_TIMELINE_CHANNEL.getChannel());
            }
        } else {
            showSharePanel(info, channels);
        }
    }

    public final void showSharePanel(ShareInfo info, ArrayList<String> channels) {
        // The info and channels are set before show so the panel opens with its content ready.
        SharePanel panel = new SharePanel(activity);
        panel.setShareInfo(info);
        panel.initChannels(channels);
        panel.show();
    }

    public final void shareToWeChat(ShareInfo info, int channel) {
        // Each early exit builds a QJToast with a message and returns without sharing.
        if (!ShareUtil.isWeChatAppInstalled(activity)) {
            QJToast toast = new QJToast(activity);
            toast.setText(R.string.wx_not_installed);
            return;
        }
        QJShare share = new QJShare(activity);
        // A web share needs webUrl and a text share needs content. Any other type does nothing.
        if (info.type == ShareContentType.TYPE_WEB.getType()) {
            if (FP.empty(info.webUrl)) {
                QJToast toast = new QJToast(activity);
                toast.setText(R.string.share_content_empty);
                return;
            }
            share.shareWeb(info, channel);
        } else if (info.type == ShareContentType.TYPE_TEXT.getType()) {
            if (FP.empty(info.content)) {
                QJToast toast = new QJToast(activity);
                toast.setText(R.string.share_content_empty);
                return;
            }
            share.shareText(info, channel);
        }
    }

    public final boolean dispatchOpenAction(String openID, Open.OpenParams params) {
        // Returns false only for an empty id, or for "chat" without a userId. Every other case
        // returns true, including unknown ids and cases that launch nothing.
        if (FP.empty(openID)) {
            return false;
        }
        // Filled only when title is non-empty, as title, a middle dot, then companyName. For
        // example, title "A" and company "B" give "A·B". Otherwise the subtitle key is stored with
        // null.
        String companyName = null;
        switch (openID) {
            case "my_resume":
                QJLauncher.launchMyResume(activity, null, 10003);
                break;
            case "publish":
                QJLauncher.launchPublishPage(activity);
                break;
            case "my_interview":
                QJLauncher.launchInterviewMainPage(activity, null);
                break;
            case "chat":
                // An open chat page has the activities above ChatFragment cleared first, so the
                // new chat replaces it rather than stacking on top.
                if (isChatPageOpen()) {
                    QJLauncher.clearTopActivity(ChatFragment.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("chat_title", params.userName);
                if (!FP.empty(params.title)) {
                    companyName = params.title + "\u00b7" + params.companyName;
                }
                bundle.putString("chat_subtitle", companyName);
                // This check comes after the bundle is partly built, but nothing is launched
                // before it. userId must be a decimal integer string, because Integer.parseInt
                // throws NumberFormatException otherwise.
                if (FP.empty(params.userId)) {
                    return false;
                }
                bundle.putInt("target_user_id", Integer.parseInt(params.userId));
                // A jobId of 0 means no job, so the key is left out of the bundle.
                if (params.jobId != 0) {
                    bundle.putLong("chat_job_id", params.jobId);
                }
                QJLauncher.launchChatPage(activity, bundle);
                break;
            case "my_interview_detail":
                // The category page opens only when the version check passes for
                // params.maxQuestionVersion. Otherwise nothing is launched here and the method
                // still returns true.
                if (AppStoreGuider.getInstance().questionVerSupport(activity, params.maxQuestionVersion)) {
                    InterviewLaunchInfo launchInfo = InterviewLaunchInfo.builder()
                            .interviewID(String.valueOf(params.interviewId))
                            .companyId(String.valueOf(params.companyId))
                            .interviewJobID(params.jobId)
                            .interviewJobTitle(params.title)
                            .reject(params.reject)
                            .rejectCount(params.rejectCount)
                            .build();
                    QJLauncher.launchInterviewCategoryPage(activity, launchInfo);
                }
                break;
            case "preview-media":
                previewMedia(params);
                break;
            case "mock_interview":
                EmulatePageManger.emulatePageDispatch(activity, null, true);
                break;
            case "my_setting":
                QJLauncher.launchSysSetting(activity);
                break;
            case "setting":
                QJLauncher.launchSettingMore(activity);
                break;
            case "upload-media":
                // Only the "job-media" task type breaks here. Every other task type falls through
                // into the preview_pdf case and opens the PDF reader with params.title and
                // params.url.
                if ("job-media".equals(params.taskType)) {
                    launchJobMediaPage(params);
                    break;
                } // BizMedia 走默认PDFReader页面
            case "preview_pdf":
                QJLauncher.launchPDFReaderPage(activity, params.title, params.url);
                break;
            case "share":
                ShareInfo info;
                // A text share uses description as its content. Any other share becomes a web
                // share carrying the title, description, thumbnail, page url and callback url.
                if (params.isText) {
                    info = ShareInfo.builder()
                            .content(params.description)
                            .type(ShareContentType.TYPE_TEXT.getType())
                            .build();
                } else {
                    info = ShareInfo.builder()
                            .title(params.title)
                            .description(params.description)
                            .thumbnail(params.thumbUrl)
                            .type(ShareContentType.TYPE_WEB.getType())
                            .webUrl(params.webpageUrl)
                            .reportUrl(params.callbackUrl)
                            .build();
                }
                shareFromOpen(params, info);
                break;
            case "upload_avatar":
                QJLauncher.launchEditAvatar(activity);
                break;
        }
        return true;
    }

    public final void launchJobMediaPage(Open.OpenParams params) {
        // jobMedias is cast with a raw ArrayList cast, so at runtime it must be an ArrayList of
        // Parcelable objects. Results come back under QJWebViewFragment.REQUEST_CODE_MEDIA_UPLOAD,
        // so the result handler must match that code.
        Bundle bundle = new Bundle();
        bundle.putString("taskId", params.taskId);
        bundle.putParcelableArrayList("jobMedias", (ArrayList) params.jobMedias);
        QJLauncher.launchJobMediaPage(activity, QJWebViewFragment.REQUEST_CODE_MEDIA_UPLOAD, bundle);
    }

    public final void openNative(@NonNull String data, @NonNull CallBackFunction function) {
        // After the empty and parse checks, the reply is exactly dispatchOpenAction's return
        // value.
        if (FP.empty(data)) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
            return;
        }
        Open openInfo = GsonUtil.StringToObject(data, Open.class);
        if (openInfo == null) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
            return;
        }
        function.onCallBack(GsonUtil.ObjectToString(buildResult(dispatchOpenAction(openInfo.id, openInfo.params))));
    }

    // endregion

    public final void saveWebImage(@NonNull String data, CallBackFunction function) {
        // Replies true once FileManagerUtil.saveWebImage returns. The reply confirms only the
        // call, not a completed save.
        if (FP.empty(data)) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
        } else {
            SaveFile saveFile = GsonUtil.StringToObject(data, SaveFile.class);
            if (saveFile == null) {
                function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
                return;
            }
            FileManagerUtil.saveWebImage(saveFile.url, activity);
            function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
        }
    }

    public final void callPhone(String data, CallBackFunction function) {
        // Needs a non-null activity, a parsed payload and a non-empty tel. If any is missing, the
        // page gets false.
        if (FP.empty(data)) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
            return;
        }
        Telephone phoneData = GsonUtil.StringToObject(data, Telephone.class);
        if (activity != null && phoneData != null && !FP.empty(phoneData.tel)) {
            DeviceUtil.callPhone(activity, phoneData.tel);
            function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
        } else {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
        }
    }

    public HashMap<String, BridgeHandler> baseBridgeMap() {
        // Builds a new map on each call, so a caller can add or replace entries without touching
        // other maps. "webview_close" and "native_logout" ignore the incoming data.
        HashMap<String, BridgeHandler> baseBridgeMap = new HashMap<>();
        baseBridgeMap.put("sys_call", (data, function) -> callPhone(data, function));
        baseBridgeMap.put("webview_open", (data, function) -> openWebView(data, function));
        baseBridgeMap.put("webview_close", (data, function) -> closePage(function));
        baseBridgeMap.put("native_open", (data, function) -> openNative(data, function));
        baseBridgeMap.put("native_save", (data, function) -> saveNativeData(data, function));
        baseBridgeMap.put("native_tabbar_visibility_set", (data, function) -> setTabBarVisibility(data, function));
        baseBridgeMap.put("webview_tab_switch", (data, function) -> switchTab(data, function));
        baseBridgeMap.put("native_logout", (data, function) -> logout(function));
        baseBridgeMap.put("native_emit", (data, function) -> emitNativeEvent(data, function));
        baseBridgeMap.put("webview_broadcast", (data, function) -> handleWebBroadcast(data, function));
        baseBridgeMap.put("native_has_permission", (data, function) -> handleHasPermission(data, function));
        baseBridgeMap.put("native_request_permission", (data, function) -> handleRequestPermission(data, function));
        baseBridgeMap.put("native_query", (data, function) -> queryNative(data, function));
        baseBridgeMap.put("webview_input_focus", (data, function) -> toggleSoftInput(data, function));
        baseBridgeMap.put("sys_save_file", (data, function) -> saveWebImage(data, function));
        return baseBridgeMap;
    }

    public final void handleRequestPermission(String data, CallBackFunction function) {
        try {

            // An empty payload or an empty permission name gets false.
            if (FP.empty(data)) {
                function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
                return;
            }
            PermissionData permissionData = GsonUtil.StringToObject(data, PermissionData.class);

            if (permissionData == null || FP.empty(permissionData.permission)) {
                function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
                return;
            }
            // Only contacts are handled. Any other permission name leaves the switch with no reply
            // sent.
            switch (permissionData.permission) {
                case "phone_contacts_permission":
                    // When access is already granted, it replies true at once. Otherwise a dialog
                    // explains why access is needed before the system prompt appears. Confirm
                    // hands off to requestContactsPermission, which sends the reply. Cancel
                    // replies false. Exceptions thrown later inside these button handlers are
                    // outside this try.
                    if (PermissionUtil.checkPermission((FragmentActivity) activity, Manifest.permission.READ_CONTACTS)) {
                        function.onCallBack(GsonUtil.ObjectToString(buildResult(true)));
                    } else {
                        QJDialog dialog = new QJDialog(activity);
                        dialog.setTitle(DisplayUtil.getString(R.string.dialog_contacts_permission_title))
                                .setSubTitle(DisplayUtil.getString(R.string.dialog_contacts_permission_content))
                                .setPositiveButton(DisplayUtil.getString(R.string.confirm), v -> {
                                    requestContactsPermission(function);
                                    dialog.dismiss();
                                })
                                .setNegativeButton(DisplayUtil.getString(R.string.dialog_contacts_negative_btn), v -> {
                                    function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
                                    dialog.dismiss();
                                });
                        dialog.show();
                    }
                    break;
            }
        } catch (Exception e) {
            function.onCallBack(GsonUtil.ObjectToString(buildResult(false)));
        }
    }
}
