/*
 * A bottom-sheet dialog that collects the user's display name and job identity entries, then opens
 * the interview category page for one interview. On start it sends three requests at once
 * (profile, resume-parsed list and saved record list). A background task waits up to 20 seconds on
 * a shared CountDownLatch of three, then posts the outcome back to the UI thread through
 * publishLayout. The complete action counts the saves it must send and waits on a second latch the
 * same way. On success it turns off the guide switch, launches the interview page, dismisses, and
 * stores a per-interview preference flag. An event-bus subscription reloads only the record list,
 * with no latch.
 */
package com.lorbefen.android.business.interview.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.request.ChangeNameRequest;
import com.lorbefen.android.business.base.model.request.GuideSwitchRequest;
import com.lorbefen.android.business.base.model.request.SaveResumeRecordRequest;
import com.lorbefen.android.business.base.model.response.ChangeNameResponse;
import com.lorbefen.android.business.base.model.response.InterviewLaunchInfo;
import com.lorbefen.android.business.base.model.response.JobIdentity;
import com.lorbefen.android.business.base.model.response.JobIdentityResponse;
import com.lorbefen.android.business.base.model.response.LoginUserInfoSource;
import com.lorbefen.android.business.base.model.response.MyProfileResponse;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.TextWatcherAdapter;
import com.lorbefen.android.business.interview.adapter.JobIdentityAdapter;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.business.interview.util.AppStoreGuider;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.personal.ProfileLogUtil;
import com.lorbefen.android.business.publish.view.PublishEditText;
import com.lorbefen.android.business.publish.view.PublishRelativeLayout;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.eventbus.BindEventBus;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.TextUtil;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

@BindEventBus
public class JobIdentityDialog extends AbstractDialog {
    public static final String TAG = "JobIdentityDialog";
    /**
     * Prefix for a per-interview boolean preference key; the interview ID is appended, and the
     * flag is set to true after jump or completion.
     */
    public static final String SP_RECORD_POP = "sp_record_pop";

    public PublishRelativeLayout publishLayout;
    public ImageView closeButton;
    public TextView jumpButton;
    public PublishEditText nameEdit;
    public ImageView arrowView;
    public JobIdentityAdapter adapter;
    public TextView addButton;
    public DisableAlphaButton completeButton;
    public LinearLayout errorLayout;
    public TextView retryButton;
    public LottieAnimationView loadingView;
    /**
     * Stays null when the profile nickname is system-generated, so name.equals(userName) is false
     * and completing counts a name update.
     */
    public String userName;
    /**
     * Name from the resume parse response, used only as a fallback when filling the name field.
     */
    public String resumeName;
    public List<JobIdentity> resumeList;
    public List<JobIdentity> recordList;
    /**
     * -1 when adding a new entry, otherwise the adapter position being edited; passed to
     * adapter.removeResume on each record list load.
     */
    public int editIndex = -1;
    public RecyclerView recyclerView;
    /**
     * Keeps hideLoadingView from revealing the list while the error view is up; only hideErrorView
     * resets it.
     */
    public boolean errorShown;
    public InterviewItemBean interviewItem;

    @Override
    public void initView(View view) {
        super.initView(view);
        closeButton = view.findViewById(R.id.job_identity_dialog_close_btn);
        jumpButton = view.findViewById(R.id.job_identity_dialog_jump_btn);
        nameEdit = view.findViewById(R.id.job_identity_dialog_name_edit);
        // Caps the name at 15 characters.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        arrowView = view.findViewById(R.id.job_identity_dialog_name_arrow);
        // The root view must be a PublishRelativeLayout, or this cast throws ClassCastException.
        publishLayout = (PublishRelativeLayout) view;
        publishLayout.addEditView(nameEdit);
        recyclerView = view.findViewById(R.id.job_identity_dialog_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new JobIdentityAdapter();
        recyclerView.setAdapter(adapter);
        addButton = view.findViewById(R.id.job_identity_dialog_add_btn);
        completeButton = view.findViewById(R.id.job_identity_dialog_complete_btn);
        errorLayout = view.findViewById(R.id.job_identity_dialog_error);
        retryButton = view.findViewById(R.id.job_identity_dialog_retry);
        loadingView = view.findViewById(R.id.job_identity_dialog_loading);
        // Listeners and the first load need every view above already found, so these two calls
        // come last.
        bindListeners();
        initData();
    }

    @Override
    public int layout() {
        return R.layout.layout_dialog_job_identity;
    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBusHelper.register(this);
        // requireNonNull throws if no dialog exists yet; the window is pinned to the bottom, full
        // width and 536dp tall.
        WindowManager.LayoutParams params = Objects.requireNonNull(getDialog()).getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(536.0F));
    }

    @Override
    public void release() {
        // Pairs with the register call in onActivityCreated.
        EventBusHelper.unregister(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void initData() {
        // Resetting errorShown first lets the later hideLoadingView show the list again after a
        // successful retry.
        hideErrorView();
        showLoadingView();
        // one count each for user info, resume list and record list
        CountDownLatch latch = new CountDownLatch(3);
        loadUserInfo(latch);
        loadResumeList(latch);
        loadRecordList(true, latch);
        // await blocks, so waiting runs on an executor thread rather than the UI thread.
        QJExecutor.execute(new QJRunnable(() -> awaitLoading(latch)
                , "msg_collect_get"));
    }

    public void show(@NonNull FragmentManager manager, InterviewItemBean interviewBean) {
        // Set before showing because the close, jump, add and complete handlers all dereference
        // interviewItem.
        interviewItem = interviewBean;
        show(manager, TAG);
        InterviewReportManager.reportMsgCollectExposeEvent(interviewBean.interviewID);
    }

    public final void bindListeners() {
        // Tapping the layout clears focus from the name field, which restores the arrow through
        // onNameFocusChanged.
        publishLayout.setListener(this::clearNameFocus);
        closeButton.setOnClickListener(this::onCloseClick);
        jumpButton.setOnClickListener(this::onJumpClick);
        completeButton.setOnClickListener(this::onCompleteClick);
        nameEdit.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit so the button tracks name validity.
                completeButton.setEnabled(canComplete());
            }
        });
        nameEdit.setOnFocusChangeListener(this::onNameFocusChanged);
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action or an Enter key event closes the keyboard and consumes the
                // event; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() ==
                        KeyEvent.KEYCODE_ENTER)) {
                    nameEdit.clearFocus();
                    ViewUtil.hideKeyboard(nameEdit);
                    return true;
                }
                return false;
            }
        });
        addButton.setOnClickListener(this::onAddClick);
        adapter.setListener(this::onEditItem);
    }

    public final void loadUserInfo(CountDownLatch latch) {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/qj/v1/user/get")
                .entityType(MyProfileResponse.class)
                .success((ISuccess<MyProfileResponse>) raw -> onUserInfoLoaded(latch, raw))
                .failure(e -> onUserInfoFailed(latch, e))
                .build().request();

    }

    @SuppressLint("NotifyDataSetChanged")
    public final void loadRecordList(boolean countLatch, CountDownLatch latch) {
        // A standalone reload clears any earlier error first; the initial load already did this in
        // initData.
        if (!countLatch) {
            hideErrorView();
        }
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/sirius/v1/jobIdentity/getMyListForSide")
                .entityType(JobIdentityResponse.class)
                .success((ISuccess<JobIdentityResponse>) raw -> onRecordListLoaded(countLatch, latch, raw))
                .failure(e -> onRecordListFailed(countLatch, latch, e))
                .build().request();
    }

    public final void loadResumeList(CountDownLatch latch) {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/sirius/v1/jobIdentity/getCvParseList")
                .entityType(JobIdentityResponse.class)
                .success((ISuccess<JobIdentityResponse>) raw -> onResumeListLoaded(latch, raw))
                .failure(e -> onResumeListFailed(latch, e))
                .build().request();
    }

    /**
     * Needs a legal trimmed name, then either any saved record or at least one resume entry with
     * fullFieldFlag. Example: no records and resumes [full=false, full=true] returns true; no
     * records and resumes [full=false] returns false.
     */
    public final boolean canComplete() {
        String name = Objects.requireNonNull(nameEdit.getText()).toString().trim();
        if (TextUtil.isIllegalName(name)) {
            return false;
        }
        if (!FP.empty(recordList)) {
            return true;
        }
        if (FP.empty(resumeList)) {
            return false;
        }
        for (JobIdentity resume : resumeList) {
            if (resume.fullFieldFlag) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each failure callback also counts down, so await usually returns true and onDataLoaded runs
     * even after an error. hideLoadingView then keeps the list hidden because errorShown is set.
     */
    private void awaitLoading(CountDownLatch latch) {
        try {
            // Twenty seconds is the limit; a timeout or an interrupt shows the error view with a
            // full reload as retry.
            if (latch.await(20, TimeUnit.SECONDS)) {
                publishLayout.post(this::onDataLoaded);
            } else {
                publishLayout.post(this::onLoadTimeout);
            }
        } catch (InterruptedException e) {
            publishLayout.post(this::onLoadInterrupted);
        }
    }

    private void onDataLoaded() {
        // Prefills the name only when the user has not typed anything, preferring the profile
        // username over the resume name.
        if (FP.empty(nameEdit.getText())) {
            if (!FP.empty(userName)) {
                nameEdit.setText(userName);
            } else if (!FP.empty(resumeName)) {
                nameEdit.setText(resumeName);
            }
        }
        adapter.notifyDataSetChanged();
        completeButton.setEnabled(canComplete());
        hideLoadingView();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onLoadTimeout() {
        hideLoadingView();
        // Retry restarts all three requests with a fresh latch.
        showErrorView((v) -> {
            initData();
        });
    }

    private void onLoadInterrupted() {
        hideLoadingView();
        showErrorView((v) -> {
            initData();
        });
    }

    private void onUserInfoLoaded(CountDownLatch latch, MyProfileResponse raw) {
        // A system-generated nickname is not used to prefill the field.
        if (raw.data.nicknameSource != LoginUserInfoSource.SYS_GENERATE.getType()) {
            userName = raw.data.username;
        }
        // The account is updated whatever the nickname source.
        Account.updateUserInfo(raw.data);
        latch.countDown();
    }

    private void onUserInfoFailed(CountDownLatch latch, QJHttpException e) {
        // The latch is still counted down so the waiting thread does not sit out the full 20
        // seconds.
        showErrorView((v) -> {
            initData();
        });
        InterviewReportManager.reportGetUserErr(e.getMessage());
        latch.countDown();
    }

    private void onRecordListLoaded(boolean countLatch, CountDownLatch latch, JobIdentityResponse raw) {
        // A null list becomes an empty list, so the adapter and canComplete always receive a list.
        recordList = (raw.data.list == null) ? new ArrayList<>() : raw.data.list;
        // Called with editIndex before the new records are applied; editIndex is -1 after an add.
        adapter.removeResume(editIndex);
        adapter.updateRecordList(recordList);
        if (countLatch) {
            latch.countDown();
        } else {
            adapter.notifyDataSetChanged();
            completeButton.setEnabled(canComplete());
            hideLoadingView();
        }
    }

    private void onRecordListFailed(boolean countLatch, CountDownLatch latch, QJHttpException e) {
        InterviewReportManager.reportRecordJobsErr(e.getMessage());

        if (countLatch) {
            // During the initial load, retry reloads everything.
            showErrorView((v) -> {
                initData();
            });
            latch.countDown();
        } else {
            hideLoadingView();
            // In standalone mode, retry reloads only the record list, passing the same latch,
            // which may be null.
            showErrorView((v) -> {
                loadRecordList(false, latch);
            });
        }
    }

    /**
     * Each call replaces the retry click handler with the given one.
     */
    public final void showErrorView(Action1<View.OnClickListener> listener) {
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        ViewUtil.onClick(retryButton, listener);
    }

    private void onResumeListLoaded(CountDownLatch latch, JobIdentityResponse raw) {
        resumeName = raw.data.name;
        // As with records, a null list becomes empty before reaching the adapter.
        resumeList = (raw.data.list == null) ? new ArrayList<>() : raw.data.list;
        adapter.updateResumeList(resumeList);
        latch.countDown();
    }

    private void onResumeListFailed(CountDownLatch latch, QJHttpException e) {
        showErrorView((v) -> {
            initData();
        });
        InterviewReportManager.reportResumeJobsErr(e.getMessage());
        latch.countDown();
    }

    public final void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
        // The list and add button stay hidden while an error is shown.
        if (!errorShown) {
            recyclerView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
        }
    }

    public final void hideErrorView() {
        errorShown = false;
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
    }

    public final void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
    }

    private void clearNameFocus() {
        nameEdit.clearFocus();
    }

    private void onCloseClick(View v) {
        dismiss();
        InterviewReportManager.reportMsgCollectClickEvent(interviewItem.interviewID, "close");
    }

    private void onJumpClick(View v) {
        // Marks this interview as handled so the stored flag is true, the same as on completion.
        PreferencesUtils.putBoolean(SP_RECORD_POP + interviewItem.interviewID, true);
        launchInterviewCategory(interviewItem);
        dismiss();
        InterviewReportManager.reportMsgCollectClickEvent(interviewItem.interviewID, "jump");
    }

    private void onNameFocusChanged(View v, boolean focus) {
        // The arrow hides while the field has focus.
        arrowView.setVisibility(focus ? View.INVISIBLE : View.VISIBLE);
    }

    private void onAddClick(View v) {
        // -1 marks an add rather than an edit, and the web URL gets no extra query.
        editIndex = -1;
        openWorkplaceWebView("");
        InterviewReportManager.reportMsgCollectClickEvent(interviewItem.interviewID, "add");
    }

    private void onEditItem(int position, String suffix) {
        // Remembers which row is being edited; suffix is appended to the workplace URL.
        editIndex = position;
        openWorkplaceWebView(suffix);
    }

    private void onCompleteClick(View v) {
        InterviewReportManager.reportMsgCollectClickEvent(interviewItem.interviewID, "complete");
        // one count per pending update: resume records (if any) and the user name (if changed)
        int updateCount = 0;
        if (!FP.empty(resumeList)) {
            updateCount++;
        }
        // A name update is counted first and then taken back if the trimmed name equals userName.
        // Example: a non-empty resumeList and "Ann" versus "Bob" gives 2; an empty resumeList and
        // an unchanged name gives 0, so the page opens at once.
        updateCount++;
        String name = Objects.requireNonNull(nameEdit.getText()).toString().trim();
        if (name.equals(userName)) {
            updateCount--;
        }
        if (updateCount == 0) {
            turnOffGuideSwitch();
            launchInterviewCategory(interviewItem);
            dismiss();
            PreferencesUtils.putBoolean(SP_RECORD_POP + interviewItem.interviewID, true);
        } else {
            showLoadingView();
            // Stays disabled until onSaveTimeout re-enables it or the dialog is dismissed.
            completeButton.setEnabled(false);
            CountDownLatch latch = new CountDownLatch(updateCount);
            // These conditions mirror the count above, so the latch count equals the number of
            // requests sent.
            if (!FP.empty(resumeList)) {
                saveResumeRecords(latch);
            }
            if (!name.equals(userName)) {
                updateUserName(latch);
            }
            QJExecutor.execute(new QJRunnable(() -> awaitSaveResult(latch)
                    , "msg_collect_update"));
        }
    }

    /**
     * Both save paths count down on failure too, so a failed request still ends in finishWithJump
     * after its toast. Only a timeout or an interrupt keeps the dialog open.
     */
    private void awaitSaveResult(CountDownLatch latch) {
        try {
            if (latch.await(20, TimeUnit.SECONDS)) {
                publishLayout.post(this::finishWithJump);
            } else {
                publishLayout.post(this::onSaveTimeout);
            }
        } catch (InterruptedException e) {
            publishLayout.post(this::onSaveTimeout);
        }
    }

    private void onSaveTimeout() {
        if (getContext() != null) {
            new QJToast(getContext()).setText(R.string.system_error);
        }
        // Re-enables the button and clears loading so the user can submit again.
        completeButton.setEnabled(true);
        hideLoadingView();
    }

    private void finishWithJump() {
        // Same steps as the zero-update branch of onCompleteClick.
        turnOffGuideSwitch();
        launchInterviewCategory(interviewItem);
        dismiss();
        PreferencesUtils.putBoolean(SP_RECORD_POP + interviewItem.interviewID, true);
    }

    public final void updateUserName(CountDownLatch latch) {
        ChangeNameRequest requestBody = new ChangeNameRequest();
        requestBody.username = Objects.requireNonNull(nameEdit.getText()).toString().trim();
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/qj/v1/user/update")
                .raw(requestBody)
                .entityType(ChangeNameResponse.class)
                .success((ISuccess<ChangeNameResponse>) raw -> onNameUpdated(requestBody, latch, raw))
                .failure(e -> onUpdateNameFailure(latch, e))
                .build().request();
    }

    private void onNameUpdated(ChangeNameRequest requestBody, CountDownLatch latch, ChangeNameResponse raw) {
        ProfileLogUtil.logChangeUserName(requestBody.username);
        // Updating userName means a second completion does not resend an unchanged name.
        userName = requestBody.username;
        latch.countDown();
    }

    private void onUpdateNameFailure(CountDownLatch latch, QJHttpException e) {
        if (getContext() != null) {
            new QJToast(getContext()).setText(e.getMessage()).show();
        }
        latch.countDown();
    }

    public final void saveResumeRecords(CountDownLatch latch) {
        SaveResumeRecordRequest requestBody = new SaveResumeRecordRequest();
        requestBody.list = new ArrayList<>();
        // Only entries with fullFieldFlag are sent. A resumeList with none still sends a request
        // with an empty list, because onCompleteClick counts any non-empty resumeList.
        for (JobIdentity resume : resumeList) {
            if (resume.fullFieldFlag) {
                requestBody.list.add(resume);
            }
        }
        QJApiClient.builder()
                .url("/sirius/v1/jobIdentity/addList")
                .method(QJHttpMethod.POST)
                .raw(requestBody)
                .success(raw -> onSaveSuccess(latch, raw))
                .failure(e -> onSaveFailed(latch, e))
                .build().request();
    }

    private void onSaveSuccess(CountDownLatch latch, Object raw) {
        // Clearing the list means a later completion skips this request; canComplete then depends
        // on recordList alone.
        resumeList.clear();
        adapter.updateResumeList(resumeList);
        latch.countDown();
    }

    private void onSaveFailed(CountDownLatch latch, QJHttpException e) {
        if (getContext() != null) {
            new QJToast(getContext()).setText(e.getMessage()).show();
        }
        InterviewReportManager.reportSaveJobsErr(e.getMessage());
        latch.countDown();
    }

    public final void openWorkplaceWebView(String query) {
        Bundle bundle = new Bundle();
        // query is appended directly with no separator, so callers pass "" or a string starting
        // with "&".
        bundle.putString("web_url", "/social/workplace?layoutType=1&loadingType=1" + query);
        bundle.putBoolean("web_host", true);
        QJLauncher.launchWebView(getContext(), bundle);
    }

    public final void turnOffGuideSwitch() {
        GuideSwitchRequest requestBody = new GuideSwitchRequest();
        // Switches the guide off. Nothing is attached to the result, so failures here go
        // unnoticed.
        requestBody.on = false;
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/sirius/v1/setting/guideSwitch")
                .raw(requestBody)
                .build().request();
    }

    public final void launchInterviewCategory(InterviewItemBean interviewBean) {
        // Launches only when the interview's question version is supported; otherwise callers
        // still dismiss the dialog without opening a page.
        if (AppStoreGuider.getInstance().questionVerSupport(requireActivity(), interviewBean.questionVersion)) {
            InterviewLaunchInfo mInterviewInfo = InterviewLaunchInfo.builder()
                    .interviewID(String.valueOf(interviewBean.interviewID))
                    .companyId(String.valueOf(interviewBean.company.companyId))
                    .interviewJobID(interviewBean.company.jobSnapshotId)
                    .interviewJobTitle(interviewBean.company.companyJobTitle)
                    .reject(interviewBean.reject)
                    .rejectCount(interviewBean.rejectCount)
                    .build();
            QJLauncher.launchInterviewCategoryPage(getContext(), mInterviewInfo);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe
    public void updateJobIdentity(Event<Boolean> event) {
        // The adapter check ignores events that arrive before initView. The reload runs in
        // standalone mode with a null latch, so its callbacks update the UI directly.
        if (event.getCode() == EventCode.EVENT_CODE_JOB_IDENTITY && adapter != null) {
            showLoadingView();
            loadRecordList(false, null);
        }
    }
}
