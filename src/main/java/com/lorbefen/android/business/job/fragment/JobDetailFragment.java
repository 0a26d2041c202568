/*
 * Shows one job's detail page: after the fragment resumes it binds its views, reads the job and
 * interview ids from its arguments and, when the job id is positive, fetches the detail with a GET
 * request. A successful response fills the interviewer header, the job fields, a wrapping row of
 * company tags and job keywords, and a two-column grid of company videos backed by the shared
 * videos list. A failed request, or no network, lays a retry view over the page that calls
 * requestDetail again. The stored interviewDetailData feeds both the interview button and the
 * "more" link, so those handlers depend on an earlier successful load. initView must run before
 * readArguments, because the request callbacks write into the views it finds.
 */
package com.lorbefen.android.business.job.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewDetailBean;
import com.lorbefen.android.business.base.model.response.InterviewDetailData;
import com.lorbefen.android.business.base.model.response.media.MediaType;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.base.ui.widget.QJErrorDataView;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.interview.dialog.LoadingDialog;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.job.adapter.JobVideoAdapter;
import com.lorbefen.android.business.job.adapter.SpaceItemDecoration;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.NetworkUtils;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;

/**
 * Page fragment whose layout comes from setLayoutResourceId; mRootView and mActivity are inherited
 * from BaseFragment.
 */
public class JobDetailFragment extends BaseFragment {
    public static final String TAG = "JobDetailFragment";
    /**
     * Bundle key for the long job id; readArguments reads it with getLong, and requestDetail sends
     * it as the jobSnapshotId parameter.
     */
    public static final String ARGUMENT_KEY_JOB_ID = "ARGUMENT_KEY_JOB_ID";
    public static final String ARGUMENT_KEY_BEAN = "ARGUMENT_KEY_BEAN";
    /**
     * Bundle key for the int interview id, which is later passed as a string to the interview
     * question list page.
     */
    public static final String ARGUMENT_KEY_INTERVIEW_ID = "ARGUMENT_KEY_INTERVIEW_ID";
    public int interviewId;
    /**
     * Stays 0 when the argument is missing, because getLong defaults to 0, and readArguments then
     * skips the request.
     */
    public long jobId;

    public QJTitleLayout titleLayout;
    public RelativeLayout rootLayout;

    public ImageView avatarView;
    public TextView interviewButton;
    public TextView interviewerNameView;
    public TextView interviewerTitleView;
    public ImageView muteButton;

    public TextView jobTitleView;
    public TextView salaryView;
    public TextView locationView;
    public TextView limitYearView;
    public TextView limitEducationView;
    public FlexboxLayout tagsLayout;
    public TextView descriptionView;

    public TextView videoCountView;
    public JobVideoAdapter videoAdapter;

    public QJErrorDataView errorView;
    /**
     * Set only when a response carries non-null data; the interview button handler and
     * openMoreDetail read it, and the video adapter is given the same object.
     */
    public InterviewDetailData interviewDetailData;
    /**
     * Created once by showLoading and dismissed by both request callbacks.
     */
    public LoadingDialog loadingDialog;

    public TextView blankIconView;

    /**
     * Backing list shared with videoAdapter; it is cleared and refilled in place, so the adapter
     * shows new items after notifyDataSetChanged without being replaced.
     */
    public final ArrayList<Video> videos = new ArrayList<>();

    public JobDetailFragment() {
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_job_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPage is queued to run after resume rather than here, tagged with TAG, since it needs
        // the inflated root view.
        addAfterResumeAction(new QJRunnable(this::initPage, TAG));
    }

    private void initPage() {
        // Views are bound first, because readArguments may start the request whose callbacks write
        // into them.
        initView(mRootView);
        readArguments();
    }

    public final void initView(View v) {
        titleLayout = v.findViewById(R.id.jobDetailTitleLayout);
        titleLayout.setTitle(DisplayUtil.getString(R.string.title_job_detail));
        titleLayout.setOnTitleBackClickListener(this::finishActivity);

        rootLayout = v.findViewById(R.id.job_detail_root);

        avatarView = v.findViewById(R.id.interviewMainItemEnableHeaderPortrait);
        interviewerNameView = v.findViewById(R.id.interviewMainItemEnableHeaderName);
        interviewerTitleView = v.findViewById(R.id.interviewMainItemEnableHeaderTitle);
        muteButton = v.findViewById(R.id.interviewMainItemEnableHeaderMuteBtn);
        // The mute control of the shared header layout has no use on this page, so it is hidden.
        muteButton.setVisibility(View.GONE);

        jobTitleView = v.findViewById(R.id.job_detail_title);
        salaryView = v.findViewById(R.id.job_detail_salary);
        locationView = v.findViewById(R.id.job_detail_location);

        limitYearView = v.findViewById(R.id.job_detail_limit_year);
        limitEducationView = v.findViewById(R.id.job_detail_limit_education);
        tagsLayout = v.findViewById(R.id.job_detail_label);
        descriptionView = v.findViewById(R.id.job_detail_description);
        videoCountView = v.findViewById(R.id.job_detail_video_count);

        interviewButton = v.findViewById(R.id.jobDetailInterviewButton);
        blankIconView = v.findViewById(R.id.jobDetailBlankIcon);

        ViewUtil.onClick(interviewButton, this::onInterviewButtonClick);

        RecyclerView videoList = v.findViewById(R.id.job_detail_video_list);
        // Two-column grid; SpaceItemDecoration gets a 10dp gap converted to pixels.
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        videoList.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(10)));
        videoAdapter = new JobVideoAdapter(mActivity, videos);
        videoList.setAdapter(videoAdapter);

        TextView moreView = v.findViewById(R.id.switch_more);
        ViewUtil.onClick(moreView, this::onSwitchMoreClick);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            jobId = bundle.getLong(ARGUMENT_KEY_JOB_ID);
            interviewId = bundle.getInt(ARGUMENT_KEY_INTERVIEW_ID);
            LogUtil.d(TAG, "initData-jobID:" + jobId);
            // A missing or non-positive id leaves the page empty, with no request, no loading
            // dialog and no error view.
            if (jobId > 0) {
                requestDetail();
            }
        }
    }

    private void onInterviewButtonClick(Object viewRef) {
        // interviewDetailData is set only by a successful load, which is also where the button is
        // made visible. The interview id is passed as its decimal string, so 42 becomes "42", and
        // an empty string is passed as the third argument.
        QJLauncher.launchInterviewQuestionListPage(getContext(), String.valueOf(interviewId), "", this.interviewDetailData.jobTitle, this.interviewDetailData.jobID);
    }

    private void onSwitchMoreClick(Object viewRef) {
        openMoreDetail();
    }

    @Override
    public PVInfo getPageInfo() {
        final PVInfo pvInfo = new PVInfo();
        // Fixed page name reported for page-view statistics.
        pvInfo.pageName("job/home");
        return pvInfo;
    }

    private void onDetailSuccess(InterviewDetailBean response) {
        LogUtil.d(TAG, "initData:onSuccess");
        // Any earlier error overlay and the loading dialog are cleared before data is checked, so
        // a response with null data returns here and leaves the fields empty.
        hideErrorView();
        loadingDialog.dismiss();

        InterviewDetailData data = response.data;
        if (data == null) {
            return;
        }
        interviewButton.setVisibility(View.VISIBLE);

        // 面试官信息
        interviewDetailData = data;
        videoAdapter.setInterviewDetailBean(interviewDetailData);
        if (data.interviewer != null) {
            if (!FP.empty(data.interviewer.interviewerAvatar)) {
                ImageBinder.bindRoundCorner(avatarView, DisplayUtil.dip2px(mActivity, 16), data.interviewer.interviewerAvatar, null);
            }
            interviewerNameView.setText(data.interviewer.interviewerName);
            if (data.company != null) {
                // The subtitle joins the company name and the interviewer title with a middle dot:
                // "Shop" and "Lead" give "Shop·Lead". Without a company object, companyOrgName is
                // used instead.
                interviewerTitleView.setText(data.company.companyName + "·" + data.interviewer.interviewerTitle);
            } else {
                interviewerTitleView.setText(data.companyOrgName + "·" + data.interviewer.interviewerTitle);
            }
        }

        // 职位描述
        jobTitleView.setText(data.jobTitle);
        salaryView.setText(data.jobSalaryName);
        locationView.setText(data.companyAddressShort);
        limitYearView.setText(data.jobExperienceDesc);
        limitEducationView.setText(data.jobEducationLowest);
        descriptionView.setText(data.jobDetail);

        // 企业标签
        if (!FP.empty(data.companyTags)) {
            int companyTagsSize = data.companyTags.size();
            LogUtil.d(TAG, "initData:onSuccess-companyTagsSize:" + companyTagsSize);
            for (int i = 0; i < companyTagsSize; i++) {
                final TextView tagView = new TextView(mActivity);
                final FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, DisplayUtil.dp2px(4), DisplayUtil.dp2px(8));
                tagView.setGravity(Gravity.CENTER_VERTICAL);
                tagView.setSingleLine(true);
                tagView.setTextSize(12);
                tagView.setTextColor(getContext().getResources().getColor(R.color.gray_66));
                tagView.setText(data.companyTags.get(i).companyTagName);
                tagView.setPadding(DisplayUtil.dp2px(8), DisplayUtil.dp2px(3), DisplayUtil.dp2px(8), DisplayUtil.dp2px(3));
                tagView.setBackgroundResource(R.drawable.job_detail_label_bg);
                tagView.setLayoutParams(lp);
                tagsLayout.addView(tagView);
            }
        } else {
            LogUtil.d(TAG, "initData:onSuccess-response.companyTags:NULL");
        }

        // 职位关键字
        if (!FP.empty(data.jobKeywords)) {
            // Keywords use the same styling as company tags and are appended after them in the
            // same tagsLayout.
            int companyKeywordsSize = data.jobKeywords.size();
            LogUtil.d(TAG, "initData:onSuccess-companyKeywordsSize:" + companyKeywordsSize);
            for (int i = 0; i < companyKeywordsSize; i++) {
                final TextView tagView = new TextView(mActivity);
                final FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, DisplayUtil.dp2px(4), DisplayUtil.dp2px(8));
                tagView.setGravity(Gravity.CENTER_VERTICAL);
                tagView.setSingleLine(true);
                tagView.setTextSize(12);
                tagView.setTextColor(getContext().getResources().getColor(R.color.gray_66));
                tagView.setText(data.jobKeywords.get(i).jobKeywordName);
                tagView.setPadding(DisplayUtil.dp2px(8), DisplayUtil.dp2px(3), DisplayUtil.dp2px(8), DisplayUtil.dp2px(3));
                tagView.setBackgroundResource(R.drawable.job_detail_label_bg);
                tagView.setLayoutParams(lp);
                tagsLayout.addView(tagView);
            }
        } else {
            LogUtil.d(TAG, "initData:onSuccess-response.jobKeywords:NULL");
        }

        // 企业宣传
        if (data.company != null && !FP.empty(data.company.companyMediaResource)) {
            blankIconView.setVisibility(View.GONE);
            // Cleared before refilling, so the grid holds only this response's media.
            videos.clear();
            int size = data.company.companyMediaResource.size();
            // The count string is formatted with the number of media entries; with 3 entries, 3
            // fills the format argument.
            videoCountView.setText(getContext().getString(R.string.interview_detail_total_video_size, size));
            int mediaResourceSize = size;
            LogUtil.d(TAG, "initData:onSuccess-mediaResourceSize:" + mediaResourceSize);
            for (int i = 0; i < mediaResourceSize; i++) {
                // Each entry's media is filtered to its VIDEO item and cast to Video, then given
                // the entry's title before it is added.
                Video video = (Video)InterviewDataUtil.filterMediaByType(data.company.companyMediaResource.get(i).media, MediaType.VIDEO);
                video.videoTitle = data.company.companyMediaResource.get(i).mediaTitle;
                videos.add(video);
            }
            // One full refresh after the loop, instead of a notify call for each item.
            videoAdapter.notifyDataSetChanged();
        } else {
            // With no company or no media, the count shows 0 and the blank icon replaces the grid.
            videoCountView.setText(getContext().getString(R.string.interview_detail_total_video_size, 0));
            blankIconView.setVisibility(View.VISIBLE);
        }
    }

    private void onDetailFailure(QJHttpException exception) {
        LogUtil.d(TAG, "initData:onFailure:" + exception.getMessage());
        loadingDialog.dismiss();
        // The retry listener runs requestDetail again; showErrorView attaches it only when it
        // first creates the overlay.
        showErrorView(this::requestDetail);
    }

    private void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            // Not cancelable, so the user cannot dismiss it while the request is pending; only the
            // callbacks dismiss it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    public final void requestDetail() {
        // When the real-time check finds no connection, no request is made and the retry overlay
        // is shown at once.
        if (!NetworkUtils.isNetworkConnectedRealTime()) {
            showErrorView(this::requestDetail);
            return;
        }
        showLoading();
        // GET on the job detail path with jobSnapshotId set to jobId; the response is parsed as
        // InterviewDetailBean and routed to onDetailSuccess or onDetailFailure.
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/job/detail")
                .param("jobSnapshotId", jobId)
                .entityType(InterviewDetailBean.class)
                .success((ISuccess<InterviewDetailBean>) this::onDetailSuccess)
                .failure(this::onDetailFailure)
                .build().request();
    }

    public final void openMoreDetail() {
        // Hands the loaded detail object to the extended detail page; it is null until a load
        // succeeds.
        QJLauncher.launchJobDetailMore(getContext(), interviewDetailData);
    }

    public void showErrorView(QJErrorDataView.OnRetryListener listener) {
        // The overlay is built only once, filling the root RelativeLayout above the content, and
        // keeps the listener passed on that first call.
        if (errorView == null) {
            errorView = new QJErrorDataView(mActivity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(errorView, layoutParams);
            errorView.setOnRetryClickListener(listener);
        }
    }

    public void hideErrorView() {
        // indexOfChild returns -1 when the overlay is not a child of the root (including when it
        // was never created), so the removal runs only when it is attached.
        if (rootLayout.indexOfChild(errorView) != -1) {
            rootLayout.removeView(errorView);
        }
    }
}
