/*
 * Renders one in-progress interview as a card showing company, job, welfare tags, interviewer,
 * answered-question progress and deadline, and routes taps to the job detail or interview category
 * pages. bind casts the card data to an InterviewItemBean, posts the interview id to the card host
 * with sendMessage, reports an exposure event, then fills each section in turn. Question progress
 * arrives through a callback from InterviewDataCenter, which also records answered interviews in
 * answeredInterviews. The detail-button click reads that map for its click report. That click may
 * first ask the server whether a message-collect step must run before the category page opens.
 */
package com.lorbefen.android.business.interview.card.business;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewLaunchInfo;
import com.lorbefen.android.business.base.model.response.InterviewTimeStatus;
import com.lorbefen.android.business.base.model.response.MsgCollectResponse;
import com.lorbefen.android.business.base.model.response.interview.CompanyBean;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.BaseTitleCard;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.data.InterviewDataCenter;
import com.lorbefen.android.business.interview.util.AppStoreGuider;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.business.job.fragment.JobDetailLaunchInfo;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Card of style 200 inflated from card_proceed; each section binder skips its views when the part
 * of the bean it needs is null.
 */
public class ProceedCard extends BaseTitleCard {

    private static final String TAG = "ProceedCard";

    public ImageView companyLogoView;
    public TextView companyNameView;

    public LinearLayout jobRootLayout;
    public TextView jobTitleView;
    public TextView jobSalaryView;
    public ImageView jobArrowView;
    public LinearLayout jobWelfareRootLayout;
    public FlexboxLayout jobWelfareView;

    public ImageView interviewerAvatarView;
    public TextView interviewerTitleView;
    public TextView interviewerNameView;
    public TextView progressView;
    public TextView deadlineView;
    public TextView detailButtonView;

    public InterviewDataCenter dataCenter;
    /**
     * Keys are interview IDs whose progress showed at least one answered question; the value is
     * always 0, so only containsKey matters. Within this class entries are only ever added.
     */
    public Map<Integer, Integer> answeredInterviews;

    public ProceedCard(@NonNull Context context) {
        this(context, null);
    }

    public ProceedCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public ProceedCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback secondaryCallback) {
        super(context, callback, secondaryCallback);
        initViews();
    }

    /**
     * Looks views up with findViewById, so it relies on the layout from layoutID() already being
     * in this card's hierarchy when the constructor runs. It also creates a new map and data
     * center, so calling it again would drop recorded answers.
     */
    public final void initViews() {
        answeredInterviews = new HashMap<>();
        dataCenter = new InterviewDataCenter();

        companyLogoView = findViewById(R.id.companyLogo);
        companyNameView = findViewById(R.id.companyName);

        jobRootLayout = findViewById(R.id.jobRoot);
        jobTitleView = findViewById(R.id.jobTitle);
        jobSalaryView = findViewById(R.id.jobSalary);
        jobArrowView = findViewById(R.id.jobArrow);
        jobWelfareRootLayout = findViewById(R.id.jobWelfareRoot);
        jobWelfareView = findViewById(R.id.jobWelfare);

        interviewerAvatarView = findViewById(R.id.interviewerAvatar);
        interviewerTitleView = findViewById(R.id.interviewerTitle);
        interviewerNameView = findViewById(R.id.interviewerName);
        progressView = findViewById(R.id.progress);
        deadlineView = findViewById(R.id.deadline);

        detailButtonView = findViewById(R.id.detailButton);
    }

    @Override
    public int layoutID() {
        return R.layout.card_proceed;
    }

    @Override
    public void bind(@NonNull AbstractCardData data, int position) {
        // Message code 1 carries the boxed interview id. The exposure report gets a 1-based
        // position, so the adapter's position 0 is sent as 1.
        super.bind(data, position);
        InterviewItemBean interview = (InterviewItemBean) data.getData();
        sendMessage(CardMessage.obtain(1, Integer.valueOf(interview.interviewID)));
        InterviewReportManager.reportHomePageInterviewExposeEvent(interview, position + 1);
        bindCompany(interview);
        bindJob(interview);
        bindInterviewer(interview);
        bindProgressAndDeadline(interview, position);
    }

    /**
     * With a null company the logo and name are left as they are, so they keep whatever they last
     * showed.
     */
    public final void bindCompany(InterviewItemBean interview) {
        if (interview.company != null) {
            ImageBinder.bind(companyLogoView, interview.company.companyLogo, DisplayUtil.getDrawable(R.drawable.interview_input_portrait_bg));
            companyNameView.setText(interview.company.companyName);
        } else {
            LogUtil.w(TAG, "updateCompanyUI-interview.company:NULL");
        }
    }

    public final void bindJob(InterviewItemBean interview) {
        if (interview.company != null) {
            jobTitleView.setText(interview.company.companyJobTitle);
            jobSalaryView.setText(interview.company.companySalary);
            // No welfare tags: show the arrow, hide the tag row and give the job block 12dp side
            // and 16dp vertical margins. Otherwise hide the arrow and rebuild the tag row.
            if (FP.empty(interview.company.companyWelfareList)) {
                jobArrowView.setVisibility(View.VISIBLE);
                jobWelfareRootLayout.setVisibility(View.GONE);
                FrameLayout.LayoutParams jobRootLp = (FrameLayout.LayoutParams) jobRootLayout.getLayoutParams();
                jobRootLp.setMargins(DisplayUtil.dp2px(12), DisplayUtil.dp2px(16), DisplayUtil.dp2px(12), DisplayUtil.dp2px(16));
                jobRootLayout.setLayoutParams(jobRootLp);
            } else {
                jobArrowView.setVisibility(View.GONE);
                jobWelfareRootLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) jobWelfareView.getLayoutParams();
                // Clears old tags first so rebinding the card does not stack a new set on top of
                // the previous one.
                jobWelfareView.removeAllViews();
                lp.height = DisplayUtil.dp2px(34);
                for (CompanyBean.Welfare welfare : interview.company.companyWelfareList) {
                    TextView tv = new TextView(getContext());
                    // 17 is Gravity.CENTER, the sum of CENTER_HORIZONTAL (1) and CENTER_VERTICAL
                    // (16).
                    tv.setGravity(17);
                    tv.setText(welfare.welfareName);
                    tv.setPadding(DisplayUtil.dp2px(8), DisplayUtil.dp2px(0), DisplayUtil.dp2px(8), DisplayUtil.dp2px(0));
                    tv.setBackgroundResource(R.drawable.job_detail_description_bg);
                    TextViewCompat.setTextAppearance(tv, R.style.JobDetailLabelStyle);
                    FlexboxLayout.LayoutParams lp_ = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each tag gets 5dp above and below and 4dp on its right, so three welfare
                    // entries become three wrapped chips spaced 4dp apart.
                    lp_.setMargins(0, DisplayUtil.dp2px(5), DisplayUtil.dp2px(4), DisplayUtil.dp2px(5));
                    jobWelfareView.addView(tv, lp_);
                }
            }
            // Set only when company is non-null, which launchJobDetail depends on because it reads
            // company fields without a check.
            ViewUtil.onClick(jobRootLayout, view -> launchJobDetail(interview, view));
        } else {
            LogUtil.w(TAG, "updateJobUI-interview.company:NULL");
        }
    }

    public final void bindInterviewer(InterviewItemBean interview) {
        if (interview.interviewer != null) {
            // The 12dip corner radius is converted to pixels for the current screen density before
            // binding the avatar.
            ImageBinder.bindRoundCorner(interviewerAvatarView, DisplayUtil.dip2px(getContext(), 12f), interview.interviewer.interviewerAvatar, DisplayUtil.getDrawable(R.drawable.interview_input_portrait_bg));
            interviewerTitleView.setText(interview.interviewer.interviewerTitle);
            interviewerNameView.setText(getContext().getString(R.string.point_pre, interview.interviewer.interviewerName));
        } else {
            LogUtil.w(TAG, "updateInterviewerUI-interview.interviewer:NULL");
        }
    }

    public final void bindProgressAndDeadline(InterviewItemBean interview, int position) {
        // The progress text is written in the callback, not here. Zero answered shows the waiting
        // text. Otherwise, with questionNum 3 and totalNum 5, the interview is recorded as
        // answered and 3 and 5 are passed into answered_progress.
        dataCenter.getQuestionProgress(String.valueOf(interview.interviewID), (questionNum, totalNum) -> updateQuestionProgress(interview, questionNum, totalNum));

        // Timed interviews show their start time; any other type shows the deadline from
        // deadLineTimeStamp.
        if (interview.interviewType == InterviewTimeStatus.TIMED_INTERVIEW.getStatus()) {
            deadlineView.setText(getResources().getString(R.string.synchronous_interview_time, TimeUtils.formatTimedInterviewDeadline(interview.timedInterviewStartTime)));
        } else {
            deadlineView.setText(getResources().getString(R.string.deadline_proceed, TimeUtils.formatAsyncInterviewDeadline(interview.deadLineTimeStamp)));
        }

        // Captures position so the click report can send the same 1-based index as the exposure
        // report.
        ViewUtil.onClick(detailButtonView, view -> onDetailButtonClick(interview, position, view));
    }

    private void updateQuestionProgress(InterviewItemBean interview, int questionNum, int totalNum) {
        if (questionNum == 0) {
            progressView.setText(getContext().getString(R.string.waiting_for_interview));
        } else {
            answeredInterviews.put(interview.interviewID, 0);
            progressView.setText(getContext().getString(R.string.answered_progress, questionNum, totalNum));
        }
    }

    private void onDetailButtonClick(InterviewItemBean interview, int position, Object view) {
        // Ask the server whether to show the message-collect popup until it has been shown for this interview
        if (!PreferencesUtils.getBoolean("sp_record_pop" + interview.interviewID, Boolean.FALSE)) {
            fetchMsgCollect(interview);
        } else {
            launchInterviewCategory(interview);
        }
        // Sent on every click, whichever path was taken above. The answered flag comes from
        // answeredInterviews, so it is true only if the progress callback has already seen a
        // nonzero count.
        InterviewReportManager.reportHomePageInterviewClickEvent(interview, position + 1, answeredInterviews.containsKey(interview.interviewID));
    }

    public final void fetchMsgCollect(InterviewItemBean interview) {
        // Either outcome of this GET continues the flow: success may hand off to the host or
        // launch directly, and failure always launches.
        QJApiClient.builder().method(QJHttpMethod.GET).url("/sirius/v1/setting/getMsgCollect").entityType(MsgCollectResponse.class).success((ISuccess<MsgCollectResponse>) response -> onMsgCollectResult(interview, response)).failure(err -> onMsgCollectFailed(interview, err)).build().request();
    }

    public final void launchInterviewCategory(InterviewItemBean interview) {
        // Without company there are no company or job IDs for the launch info, so no page is
        // opened.
        if (interview.company == null) {
            LogUtil.w(TAG, "launchInterviewCategory-interview.company:NULL");
            return;
        }
        // Casts getContext() to Activity, so the card must be created with an Activity context.
        // When the version check fails, this method opens nothing.
        if (AppStoreGuider.getInstance().questionVerSupport((Activity) getContext(), interview.questionVersion)) {
            InterviewLaunchInfo interviewInfo = InterviewLaunchInfo.builder().interviewID(String.valueOf(interview.interviewID)).companyId(String.valueOf(interview.company.companyId)).interviewJobID(interview.company.jobSnapshotId).interviewJobTitle(interview.company.companyJobTitle).reject(interview.reject).rejectCount(interview.rejectCount).build();
            QJLauncher.launchInterviewCategoryPage(getContext(), interviewInfo);
        }
    }

    private void onMsgCollectResult(InterviewItemBean interview, MsgCollectResponse response) {
        // When the server says collection is needed, message code 10 hands the whole interview to
        // the host instead of opening the category page here.
        if (response.data.need) {
            sendMessage(CardMessage.obtain(10, interview));
        } else {
            launchInterviewCategory(interview);
        }
    }

    private void onMsgCollectFailed(InterviewItemBean interview, QJHttpException err) {
        // A failed request does not block the user: it opens the category page as if no collection
        // were needed, then reports the error message.
        launchInterviewCategory(interview);
        InterviewReportManager.reportMsgCollectErr(err.getMessage());
    }

    private void launchJobDetail(InterviewItemBean interview, Object view) {
        // Tagged with scene "my_interview". Reachable only through the job-row listener, which
        // bindJob registers when company is non-null.
        JobDetailLaunchInfo jobDetailLaunchInfo = JobDetailLaunchInfo.builder().jobId(interview.company.jobId).interviewId(interview.interviewID).questionVersion(interview.questionVersion).companyId(interview.company.companyId).rejectCount(interview.rejectCount).scene("my_interview").build();
        QJLauncher.launchJobDetail(getContext(), jobDetailLaunchInfo);
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        // Returns a new CardType with style 200 on each call.
        return new CardType(200);
    }
}
