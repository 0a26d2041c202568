/*
 * Renders an interview invitation received in chat as a card with an optional job summary, an
 * optional interviewer row, a formatted time and an action button. initView looks up each child
 * view once and stores it in the public fields. onBindViewHolder then fills those fields from the
 * message's interview card data and attaches click handlers. Tapping the job section opens job
 * detail. Tapping the button sends a GET for the interview's exam status, which leads to the
 * interview category page or the interview detail dialog, or to a toast on failure.
 */
package com.lorbefen.android.business.message.chat.Item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewLaunchInfo;
import com.lorbefen.android.business.base.model.response.InterviewTimeStatus;
import com.lorbefen.android.business.base.model.response.QuizListStatusBean;
import com.lorbefen.android.business.base.model.response.interview.CompanyBean;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.model.response.interview.InterviewerBean;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.dialog.InterviewDetailDialog;
import com.lorbefen.android.business.job.fragment.JobDetailLaunchInfo;
import com.lorbefen.android.business.message.core.model.received.InterviewReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;

public class ChatInterviewCard extends AbstractChatItem {

    /**
     * View references filled in initView; onBindViewHolder writes to them without null checks, so
     * initView must have run before any binding.
     */
    public TextView titleView;
    public TextView salaryView;
    public TextView infoView;
    public TextView addressView;
    public TextView termView;
    public TextView degreeView;
    public TextView deadlineView;
    public TextView actionButton;
    public ImageView interviewerAvatarView;
    public TextView interviewerNameView;
    public TextView interviewerPositionView;
    public LinearLayout interviewerLayout;
    public ConstraintLayout jobDetailLayout;

    public ChatInterviewCard(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_chat_item_interview_card;
    }

    @Override
    public void initView(Context context) {
        titleView = findViewById(R.id.chat_job_detail_title);
        salaryView = findViewById(R.id.chat_job_detail_salary);
        infoView = findViewById(R.id.chat_job_detail_info);
        addressView = findViewById(R.id.chat_job_detail_address);
        termView = findViewById(R.id.chat_job_detail_term);
        degreeView = findViewById(R.id.chat_job_detail_degree);
        interviewerAvatarView = findViewById(R.id.chat_interview_card_interviewer_avatar);
        interviewerNameView = findViewById(R.id.chat_interview_card_interviewer_name);
        interviewerPositionView = findViewById(R.id.chat_interview_card_interviewer_position);
        deadlineView = findViewById(R.id.chat_interview_card_time);
        actionButton = findViewById(R.id.chat_interview_card_button);
        interviewerLayout = findViewById(R.id.chat_interview_card_interviewer_layout);
        jobDetailLayout = findViewById(R.id.layout_chat_job_detail);
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        super.onBindViewHolder(message);
        // The message must be an InterviewReceivedMessage with a non-null interviewCardVo, since
        // neither the cast nor the company read below guards against a mismatch or null.
        InterviewReceivedMessage interviewReceivedMessage = (InterviewReceivedMessage) message;
        InterviewItemBean interviewCardVO = interviewReceivedMessage.interviewCardVo;
        CompanyBean company = interviewCardVO.company;
        // With no company the whole job section is hidden and gets no click handler, and the
        // action button later falls through to the detail dialog.
        if (company == null) {
            jobDetailLayout.setVisibility(View.GONE);
        } else {
            jobDetailLayout.setVisibility(View.VISIBLE);
            titleView.setText(company.companyJobTitle);
            salaryView.setText(company.companySalary);
            // Joins name, financing stage and scale with single spaces, e.g. {"A", "B", "C"} gives
            // "A B C"; trimming drops the trailing space left when the last part is empty, as in
            // {"A", "B", ""} giving "A B".
            String[] strings = {company.companyName, company.companyFinStage, company.companyScale};
            String info = TextUtils.join(" ", strings);
            ViewUtil.cloudEmptyText(infoView, info.trim());
            ViewUtil.cloudEmptyText(addressView, company.addressDesc);
            ViewUtil.cloudEmptyText(termView, company.experienceDesc);
            ViewUtil.cloudEmptyText(degreeView, company.educationFrom);
            // 点击职位卡片 跳转职位详情
            ViewUtil.onClick(jobDetailLayout, v -> openJobDetail(company, v));
        }

        // The interviewer row is shown only when the card carries an interviewer; otherwise it is
        // hidden and its views keep whatever they held before.
        InterviewerBean interviewerVO = interviewCardVO.interviewer;
        if (interviewerVO == null) {
            interviewerLayout.setVisibility(View.GONE);
        } else {
            interviewerLayout.setVisibility(View.VISIBLE);
            ImageBinder.bind(interviewerAvatarView, interviewerVO.interviewerAvatar, ImageBinder.SMALL, R.drawable.chat_default_avatar);
            interviewerNameView.setText("·" + interviewerVO.interviewerName);
            interviewerPositionView.setText(interviewerVO.interviewerTitle);
        }
        // For a timed interview (interviewType equal to TIMED_INTERVIEW's status) the start time
        // is shown, and for any other type the deadline timestamp is used; the chosen value is
        // formatted by TimeUtils and inserted into the interview_deadline_time string resource.
        deadlineView.setText(getResources().getString(R.string.interview_deadline_time,
                TimeUtils.formatTimedInterviewDeadline(interviewCardVO.interviewType ==
                        InterviewTimeStatus.TIMED_INTERVIEW.getStatus() ? interviewCardVO.timedInterviewStartTime : interviewCardVO.deadLineTimeStamp)));

        //拉取面试题判断是否可以点击参与面试
        ViewUtil.onClick(actionButton, v -> requestExamStatus(interviewCardVO, company, v));
    }

    /**
     * Opens job detail for the company's job and company ids, tagged with the chat_job_invite
     * scene; the view argument is not used.
     */
    private void openJobDetail(CompanyBean company, Object v) {
        QJLauncher.launchJobDetail(getContext(),
                JobDetailLaunchInfo.builder().jobId(company.jobId).companyId(company.companyId).scene("chat_job_invite").build());
    }

    private void handleExamStatus(CompanyBean company, InterviewItemBean interviewCardVO, QuizListStatusBean quizListStatusBean) {
        // Both conditions are needed: the server must allow answering and a company must be
        // present, because the launch info reads the company's id, job snapshot id and title.
        if (quizListStatusBean.data.canAnswer && company != null) {
            InterviewLaunchInfo info = InterviewLaunchInfo.builder()
                    .interviewID(String.valueOf(interviewCardVO.interviewID))
                    .companyId(String.valueOf(company.companyId))
                    .interviewJobID(company.jobSnapshotId)
                    .interviewJobTitle(company.companyJobTitle)
                    .reject(interviewCardVO.reject).build();
            QJLauncher.launchInterviewCategoryPage(getContext(), info);
        } else {
            // Otherwise the interview details are shown in a dialog, which requires the view's
            // context to be an AppCompatActivity for the cast to succeed.
            new InterviewDetailDialog().show(((AppCompatActivity) getContext()).getSupportFragmentManager(),
                    interviewCardVO);
        }
    }

    /**
     * Sends a new request on each tap, so whether the exam can be answered is checked against the
     * server every time rather than stored on the card.
     */
    private void requestExamStatus(InterviewItemBean interviewCardVO, CompanyBean company, Object v) {
        QJApiClient.builder().method(QJHttpMethod.GET)
                .url("/zm/v1/interview/exam/status")
                .param("interviewId", interviewCardVO.interviewID)
                .entityType(QuizListStatusBean.class)
                .success((ISuccess<QuizListStatusBean>) quizListStatusBean -> handleExamStatus(company, interviewCardVO, quizListStatusBean))
                .failure(qjHttpException -> showError(qjHttpException))
                .build().request();
    }

    private void showError(QJHttpException qjHttpException) {
        QJToast toast = new QJToast(getContext());
        toast.setText(qjHttpException.getMessage()).show();
    }
}
