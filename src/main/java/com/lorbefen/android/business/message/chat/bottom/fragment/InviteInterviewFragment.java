/*
 * Builds the screen where a job and a date or time are picked and an interview invitation is sent.
 * Arguments supply the job list, target user and resume, and the first job's company sets
 * interviewType. That type decides the picker columns, the date format, the labels and which
 * request time field gets filled. Job and time choices write into a shared
 * GenerateInterviewRequest and set bits in filledFlags, and the send button is enabled once both
 * bits are set. A successful POST finishes the host activity with the new invitation id as its
 * result, while a failure shows a toast and reports the error.
 */
package com.lorbefen.android.business.message.chat.bottom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.model.request.GenerateInterviewRequest;
import com.lorbefen.android.business.base.model.response.GenerateInterviewResponse;
import com.lorbefen.android.business.base.model.response.InterviewTimeStatus;
import com.lorbefen.android.business.base.model.response.JobListResponse;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.business.message.chat.bottom.dialog.GenerateInterviewDialog;
import com.lorbefen.android.business.message.chat.bottom.dialog.JobSelectorDialog;
import com.lorbefen.android.business.message.chat.bottom.model.JobItem;
import com.lorbefen.android.business.message.chat.bottom.presenter.InviteInterviewPresenter;
import com.lorbefen.android.business.message.chat.bottom.util.JobSelectorUtil;
import com.lorbefen.android.business.message.report.MessageReportManager;
import com.lorbefen.android.business.publish.util.TimePickerCreator;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;
import java.util.Date;

public class InviteInterviewFragment extends BaseFragment {
    public static final String ARGUMENT_JOB_LIST = "jobList";
    public static final String ARGUMENT_TARGET_USER_ID = "targetUserId";
    public static final String ARGUMENT_INTERVIEW_ID = "interviewId";
    public static final String ARGUMENT_RESUME_ID = "resumeId";

    // 0x10: 已选职位, 1: 已选时间, 两者都选后 (17) 才可发送
    public int filledFlags;
    public int targetUserId;
    public int resumeId;

    /**
     * Read in parseArguments; parseArguments and onJobFieldClicked both dereference its data.jobs
     * without a null check.
     */
    public JobListResponse jobListResponse;
    public JobSelectorDialog jobSelectorDialog;
    public GenerateInterviewDialog generateDialog;
    public TimePickerView timePicker;
    public DisableAlphaButton sendButton;
    /**
     * Created in initObjects and filled piece by piece by onJobSelected and onTimeSelected. It is
     * posted as the raw request body.
     */
    public GenerateInterviewRequest request;
    /**
     * Copied from the first job's company. It keeps its default of 0 when there are no arguments,
     * the job list is empty, or the first job or its company is null.
     */
    public int interviewType;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_message_interview_invite;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPresenter(new InviteInterviewPresenter(this));
        // Arguments are parsed in onCreate, before any view exists, so interviewType and the job
        // list are ready when initViews builds the selector and the time picker.
        parseArguments();
        initObjects();

        // updateTimeLabels is queued as an after-resume action. It writes to views only when
        // mRootView exists.
        addAfterResumeAction(new QJRunnable(this::updateTimeLabels, "initAfterResume"));

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    public final void initObjects() {
        request = new GenerateInterviewRequest();
        generateDialog = new GenerateInterviewDialog();
    }

    public final void initViews() {
        QJTitleLayout titleLayout = mRootView.findViewById(R.id.interview_invite_title);
        titleLayout.setTitle(DisplayUtil.getString(R.string.invite_interview_dialog_title));
        titleLayout.setOnTitleBackClickListener(this::onBackClicked);
        sendButton = mRootView.findViewById(R.id.sendInterview);
        // Stays disabled until filledFlags holds both the job bit and the time bit.
        sendButton.setEnabled(false);
        jobSelectorDialog = new JobSelectorDialog(this::onJobSelected);
        // Selector items are built by JobSelectorUtil from the job list and the target user and
        // resume ids taken from the arguments.
        jobSelectorDialog.setData(JobSelectorUtil.listJobItems(jobListResponse, targetUserId, resumeId));
        updateTimeLabels();
        initTimePicker();
    }

    public final void parseArguments() {
        if (getArguments() != null) {
            jobListResponse = (JobListResponse) getArguments().getSerializable(ARGUMENT_JOB_LIST);
            targetUserId = getArguments().getInt(ARGUMENT_TARGET_USER_ID, 0);
            resumeId = getArguments().getInt(ARGUMENT_RESUME_ID, 0);
            // Guards against an empty list and against a null first job or company. Only the first
            // job's interview type is used for the whole screen.
            if (!FP.empty(jobListResponse.data.jobs) && jobListResponse.data.jobs.get(0) != null && jobListResponse.data.jobs.get(0).company != null) {
                this.interviewType = jobListResponse.data.jobs.get(0).company.interviewType;//InterviewTimeStatus
            }
        }
    }

    public final void bindListeners() {
        ViewUtil.onClick(sendButton, this::onSendClicked);
        ViewUtil.onClick(mRootView.findViewById(R.id.interview_invite_job), this::onJobFieldClicked);
        ViewUtil.onClick(mRootView.findViewById(R.id.interview_invite_time), this::onTimeFieldClicked);
    }

    private void onBackClicked() {
        mActivity.finish();
    }

    private void onJobSelected(JobItem jobItem) {
        setJobTitle(jobItem.title);

        // Request ids come from the chosen item, not from the fragment's argument fields.
        request.jobId = jobItem.jobId;
        request.targetUserId = jobItem.targetUserId;
        request.resumeId = jobItem.resumeId;

        // Report
        MessageReportManager.clickJobSelectorEvent(String.valueOf(jobItem.jobId));
    }

    public final void initTimePicker() {
        boolean[] type;
        final String formatTime;
        // For asynchronous interviews the picker shows only year, month and day columns and
        // formats the value as a date. All other types also show hour and minute columns.
        if (interviewType == InterviewTimeStatus.ASYNCHRONOUS_INTERVIEW.getStatus()) {
            type = new boolean[]{true, true, true, false, false, false};
            formatTime = "yyyy-MM-dd";
        } else {
            if (interviewType == InterviewTimeStatus.TIMED_INTERVIEW.getStatus()) {
                type = new boolean[]{true, true, true, true, true, false};
            } else {
                type = new boolean[]{true, true, true, true, true, false};
            }
            formatTime = "yyyy-MM-dd HH:mm";
        }

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        int year = endDate.get(Calendar.YEAR);
        int month = endDate.get(Calendar.MONTH);
        int day = endDate.get(Calendar.DATE);
        // Calendar is lenient, so overflow rolls forward. For example, month index 10 plus 3 is
        // 13, which becomes month 1 of the next year, and a day past that month's end spills into
        // the following month. The selectable range therefore runs from now to about three months
        // ahead, and the picker opens on now.
        endDate.set(year, month + 3, day);

        // The selection callback captures formatTime, so the chosen date is formatted to match the
        // configured columns. bindPickerListeners wires the buttons in the custom layout.
        TimePickerBuilder builder = TimePickerCreator.create(mActivity, R.layout.pickerview_custom_time, (date, v) -> onTimeSelected(formatTime, date, v), this::bindPickerListeners);

        builder.setType(type)
                .setRangDate(startDate, endDate)
                .setDate(startDate);

        // Label offsets shift the unit text of each column. Only the asynchronous and timed types
        // set them; other types keep the builder default.
        if (interviewType == InterviewTimeStatus.ASYNCHRONOUS_INTERVIEW.getStatus()) {
            builder.setTextXOffset(45, 0, -45, 0, 0, 0);
        } else {
            if (interviewType == InterviewTimeStatus.TIMED_INTERVIEW.getStatus()) {
                builder.setTextXOffset(55, 45, 0, -45, -55, 0);
            }
        }
        timePicker = builder.build();
    }

    private void onSendClicked(Object o) {
        // Sends whatever request currently holds. The enabled state of the button is the only
        // check before this runs.
        sendInterviewRequest();
        MessageReportManager.clickSendInterviewEvent();
    }

    private void onJobFieldClicked(Object o) {
        // When the job list is empty, the generate dialog is shown instead of the job selector.
        if (!FP.empty(jobListResponse.data.jobs)) {
            jobSelectorDialog.show(getChildFragmentManager(), "JobSelectorDialog");
            MessageReportManager.exposeJobSelectorEvent();
        } else {
            generateDialog.show(getChildFragmentManager(), "GenerateInterviewDialog");
        }
    }

    private void onTimeFieldClicked(Object o) {
        timePicker.show();
        MessageReportManager.exposeTimePickerEvent();
    }

    private void onTimeSelected(String formatTime, Date date, View v) {
        // Uses the pattern chosen in initTimePicker: date only for asynchronous interviews, date
        // plus hours and minutes otherwise.
        String time = TimeUtils.formatTime(date, formatTime);
        setTimeContent(time);
        // Asynchronous types store the value as endTime and timed types as startTime. Other types
        // write neither field, yet setTimeContent above still sets the time bit.
        if (interviewType == InterviewTimeStatus.ASYNCHRONOUS_INTERVIEW.getStatus()) {
            request.endTime = time;
        } else {
            if (interviewType == InterviewTimeStatus.TIMED_INTERVIEW.getStatus()) {
                request.startTime = time;
            }
        }
        MessageReportManager.clickTimePickerEvent();
    }


    private void setJobTitle(String text) {
        if (mRootView != null) {
            TextView job = mRootView.findViewById(R.id.interview_invite_job);
            job.setText(text);
            job.setTextColor(DisplayUtil.getColor(R.color.gray_first_step));
            job.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // 0x10 is 16, so OR-ing it with the time bit 1 gives 17. This bit is set only when the
            // root view exists.
            filledFlags |= 0x10;
        }
        // The enabled state is recomputed after every pick, so the button turns on only once both
        // picks are made, in either order.
        sendButton.setEnabled(filledFlags == 17);
    }

    private void setTimeContent(String text) {
        if (mRootView != null) {
            TextView timeContent = mRootView.findViewById(R.id.interview_invite_time);
            timeContent.setText(text);
            timeContent.setTextColor(DisplayUtil.getColor(R.color.gray_first_step));
            timeContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The time bit; like the job bit, it is set only when the root view exists.
            filledFlags |= 1;
        }
        sendButton.setEnabled(filledFlags == 17);
    }

    private void setTimeHintContent(String hint) {
        if (mRootView != null) {
            TextView timeContent = mRootView.findViewById(R.id.interview_invite_time);
            // Writes the hint into the field without touching filledFlags, so showing a hint never
            // counts as a chosen time.
            timeContent.setText(hint);
        }
    }

    private void setTimeTitle(String title) {
        if (mRootView != null) {
            TextView timeTitle = mRootView.findViewById(R.id.interview_invite_time_title);
            timeTitle.setText(title);
        }
    }


    @SensorsDataInstrumented
    private void onTimeConfirmClicked(View view) {
        // returnData passes the wheel's current value to the selection callback, so onTimeSelected
        // runs before the picker closes.
        timePicker.returnData();
        timePicker.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onTimeCancelClicked(View view) {
        // Cancel closes the picker without returning data, so the earlier choice and flags stay
        // unchanged.
        timePicker.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindPickerListeners(View view) {
        TextView finishBtn = view.findViewById(R.id.finishButton);
        TextView cancelBtn = view.findViewById(R.id.cancelButton);
        finishBtn.setOnClickListener(this::onTimeConfirmClicked);
        cancelBtn.setOnClickListener(this::onTimeCancelClicked);
    }

    public final void sendInterviewRequest() {
        // The request object is posted as the raw body. The response is parsed into
        // GenerateInterviewResponse and routed to onInviteSuccess or onInviteError.
        QJApiClient.builder()
                .method(QJHttpMethod.POST)
                .url("/zm/v1/interview/sirius/generate")
                .raw(request)
                .entityType(GenerateInterviewResponse.class)
                .success((ISuccess<GenerateInterviewResponse>) this::onInviteSuccess)
                .failure(this::onInviteError)
                .build()
                .request();
    }

    private void onInviteError(QJHttpException e) {
        e.printStackTrace();
        // The same exception message is shown to the user and reported together with the request
        // name.
        new QJToast(mActivity).setText(e.getMessage()).show();
        MessageReportManager.infoRequestError("generateInterview", e.getMessage());
    }

    private void onInviteSuccess(GenerateInterviewResponse response) {
        Intent result = new Intent();
        // The new invitation id goes back to the caller under the interviewId key with RESULT_OK,
        // and then the activity closes.
        result.putExtra(ARGUMENT_INTERVIEW_ID, response.data.invitationId);
        mActivity.setResult(Activity.RESULT_OK, result);
        mActivity.finish();
    }

    public final void updateTimeLabels() {
        String timeTitle;
        String timeHint;
        // Title and hint follow the picker mode: a deadline date for asynchronous interviews, an
        // interview time otherwise.
        if (interviewType == InterviewTimeStatus.ASYNCHRONOUS_INTERVIEW.getStatus()) {
            timeTitle = DisplayUtil.getString(R.string.interview_async_deadline);
            timeHint = DisplayUtil.getString(R.string.select_async_interview_time);
        } else {
            if (interviewType == InterviewTimeStatus.TIMED_INTERVIEW.getStatus()) {
                timeTitle = DisplayUtil.getString(R.string.interview_deadline);
                timeHint = DisplayUtil.getString(R.string.select_interview_time);
            } else {
                timeTitle = DisplayUtil.getString(R.string.interview_deadline);
                timeHint = DisplayUtil.getString(R.string.select_interview_time);
            }
        }
        setTimeTitle(timeTitle);
        setTimeHintContent(timeHint);
    }

}
