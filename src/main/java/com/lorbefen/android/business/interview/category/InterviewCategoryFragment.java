/*
 * Shows an interview's question categories in a vertical list, together with an introduction card
 * and two layouts that replace the content: one for an expired interview and one for a
 * multi-device case. onCreate builds one InterviewDataCenter and one CategoryDataHolder and passes
 * both, along with this fragment, to an answer presenter and a data presenter. onViewCreated binds
 * views and the adapter before the base class runs, then wires the click listeners. Event bus
 * messages trigger a status check or a list refresh. onDestroy undoes the registration, clears job
 * info and stops the shared media downloader.
 */
package com.lorbefen.android.business.interview.category;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.base.ui.widget.CustomerServiceTextView;
import com.lorbefen.android.business.base.ui.widget.NeedNetWorkFragment;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.browser.util.BrowserUtil;
import com.lorbefen.android.business.interview.adapter.InterviewCategoryAdapter;
import com.lorbefen.android.business.interview.data.InterviewDataCenter;
import com.lorbefen.android.business.interview.dialog.ParseContentShowDialog;
import com.lorbefen.android.business.interview.ready.model.InterviewMediaDownloader;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DataHolder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogReportUtil;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

public class InterviewCategoryFragment extends NeedNetWorkFragment {
    public static final String TAG = "InterviewCategoryFragment";
    public static final String ARGUMENT_INTERVIEW_INFO = "argument_interview_info";

    public TextView questionListTitle;
    public QJTitleLayout titleLayout;
    public ImageView customerButton;
    public NestedScrollView contentLayout;
    public ConstraintLayout expiredLayout;
    public ConstraintLayout multiplyDeviceLayout;
    public FrameLayout rootView;
    public ConstraintLayout introduceCardLayout;
    public TextView introduceTitle;
    public TextView introduceContentFirst;
    public TextView introduceContentSecond;
    /**
     * Set from the interview data in initIntroduceCardData; while it is null or empty, tapping the
     * preview link does nothing.
     */
    public String demoUrl;

    public InterviewCategoryAdapter categoryAdapter;

    public InterviewDataCenter dataCenter;

    public CategoryDataPresenter dataPresenter;
    public CategoryAnswerPresenter answerPresenter;

    /**
     * Runs from onViewCreated before super.onViewCreated, so these views and the adapter already
     * exist when the base class handles the view.
     */
    public final void initView(View view) {
        // rootView must be assigned first, because bindIntroduceCardViews looks up its views
        // through it.
        rootView = view.findViewById(R.id.category_root_view);
        questionListTitle = view.findViewById(R.id.interview_category_list_title);
        titleLayout = view.findViewById(R.id.interview_category_title_layout);
        titleLayout.setTitle(DisplayUtil.getString(R.string.interview_category_question_list_title));
        customerButton = view.findViewById(R.id.interview_category_customer);
        RecyclerView typeAdapter = view.findViewById(R.id.interview_category_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        typeAdapter.setLayoutManager(manager);
        categoryAdapter = new InterviewCategoryAdapter();
        typeAdapter.setAdapter(categoryAdapter);
        contentLayout = view.findViewById(R.id.contentLayout);
        expiredLayout = view.findViewById(R.id.expiredLayout);
        multiplyDeviceLayout = view.findViewById(R.id.multiplyDeviceLayout);
        CustomerServiceTextView cannotFindDevice = view.findViewById(R.id.customView);
        cannotFindDevice.setCustomText(DisplayUtil.getString(R.string.cannot_find_device));
        bindIntroduceCardViews();
    }

    public final void bindIntroduceCardViews() {
        introduceCardLayout = rootView.findViewById(R.id.introduceCardLayout);
        introduceTitle = rootView.findViewById(R.id.introduceTitle);
        introduceContentFirst = rootView.findViewById(R.id.introduceContentFirst);
        introduceContentSecond = rootView.findViewById(R.id.introduceContentSecond);
        bindIntroduceContentThirdLink();
    }

    public final void bindIntroduceContentThirdLink() {
        SpannableStringBuilder content = new SpannableStringBuilder(DisplayUtil.getString(R.string.warningContentThird));
        // Colours only the last four characters of the string as a link; for a 20-character string
        // that is indices 16 to 20.
        ViewUtil.updateTextColor(content, DisplayUtil.getColor(R.color.textLinkColor), content.length() - 4, content.length());
        TextView contentView = rootView.findViewById(R.id.introduceContentThird);
        contentView.setText(content);
        // The click is set on the whole text view, not only on the coloured part.
        ViewUtil.onClick(contentView, this::onVideoPreviewClick);
    }

    private void onVideoPreviewClick(Object object) {
        // Without a demo URL, nothing is stored, launched or reported.
        if (!FP.empty(demoUrl)) {
            // The preview payload and a source of 0 go into the DataHolder singleton before the
            // browser launch call.
            DataHolder.getInstance().setString("images", BrowserUtil.createDataForVideoPreview(demoUrl));
            DataHolder.getInstance().setInt("source", 0);
            QJLauncher.launchBrowser(mActivity, -100);
            // The report uses the interview id currently held by the shared data center.
            InterviewReportManager.reportBrowserDemoVideo(dataCenter.getCurrentInterviewId());
        }
    }

    public final void bindListeners() {
        titleLayout.setOnTitleBackClickListener(this::onBackClick);
        customerButton.setOnClickListener(this::onCustomerServiceClick);
    }

    private void onBackClick() {
        // mActivity can be null once the fragment is detached, so the back click is silently
        // ignored then.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private void onCustomerServiceClick(View view) {
        // Unlike onBackClick, this throws a NullPointerException if mActivity is null.
        QJLauncher.launchCustomerChatPage(Objects.requireNonNull(mActivity));
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("interview_qustype");
        return pvInfo;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_interview_category;
    }

    @Override
    public boolean isScreenSecure() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are forwarded; the result Intent is not passed on.
        answerPresenter.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the whole
        // fragment lifetime, not only while the view exists.
        EventBusHelper.register(this);
        dataCenter = new InterviewDataCenter();
        // Both presenters receive this same holder and the same data center, so state one
        // presenter writes is visible to the other.
        CategoryDataHolder dataHolder = new CategoryDataHolder();
        answerPresenter = new CategoryAnswerPresenter(this, dataCenter, dataHolder);
        dataPresenter = new CategoryDataPresenter(this, dataCenter, dataHolder);
        addPresenter(answerPresenter);
        addPresenter(dataPresenter);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // initView has to come before super so the presenters and base class find the bound views.
        initView(view);
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        LogReportUtil.i(TAG, "interview category enter");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Guards against onDestroy running without onCreate having set the data center.
        if (dataCenter != null) {
            dataCenter.clearJobInfo();
        }
        // Stops the singleton downloader, which ends any download it is running, not just one
        // started here.
        InterviewMediaDownloader.getInstance().stopDownload();
    }

    /**
     * categoryAdapter is created in initView, so calling this before the view exists throws a
     * NullPointerException.
     */
    public void setOnAnswerCallback(InterviewCategoryAdapter.InterviewCategoryAdapterCallback callback) {
        categoryAdapter.setCallback(callback);
    }

    /**
     * Pulls the list from the data presenter; a null or empty list, or an adapter not yet created,
     * leaves the current list unchanged.
     */
    public void refreshTypeList() {
        List<QuestionTypeBean> questionTypeBeanList = dataPresenter.getTypeList();
        if (!FP.empty(questionTypeBeanList) && categoryAdapter != null) {
            refreshTypeList(questionTypeBeanList);
        }
    }

    /**
     * An open position shows the two mock texts; otherwise the first line is built from the
     * deadline and answer duration. demoUrl is taken from data in both cases, so data must not be
     * null.
     */
    public void initIntroduceCardData(InterviewQuestionBean.InterviewQuestionData data, boolean isOpenPosition, String jobName, int answerDuration) {
        introduceCardLayout.setVisibility(View.VISIBLE);
        introduceTitle.setText(DisplayUtil.getString(R.string.introduceTitle, jobName));
        if (isOpenPosition) {
            introduceContentFirst.setText(DisplayUtil.getString(R.string.introduceContentFirstForMock));
            introduceContentSecond.setText(DisplayUtil.getString(R.string.introduceContentSecondForMock));
        } else {
            updateInterviewDeadline(data.interviewDeadline, answerDuration);
            introduceContentSecond.setText(DisplayUtil.getString(R.string.introduceContentSecond));
        }
        this.demoUrl = data.interviewDemoUrl;
    }

    public void setQuestionTitleVisible() {
        questionListTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the scrollable content; nothing here makes it visible again.
     */
    public void showExpiredLayout() {
        expiredLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Like showExpiredLayout, this swaps the content out for another layout without a way back in
     * this class.
     */
    public void showMultiplyInterviewLayout() {
        multiplyDeviceLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike the no-argument overload, this does not check for an empty list or a missing adapter
     * before using them.
     */
    public void refreshTypeList(List<QuestionTypeBean> questionTypeBeanList) {
        categoryAdapter.setQuestionCategoryList(questionTypeBeanList);
        dataPresenter.checkCommitStatus(questionTypeBeanList);
    }

    /**
     * The deadline is formatted first, and answerDuration fills the second placeholder of the
     * template.
     */
    public void updateInterviewDeadline(long deadline, int answerDuration) {
        String endTime = TimeUtils.formatScheduleInterviewEndTime(deadline);
        String content = DisplayUtil.getString(R.string.introduceContentFirst, endTime, answerDuration);
        SpannableStringBuilder contentStyle = new SpannableStringBuilder(content);
        // Two spans are coloured red. The first is the formatted time at the start of the text.
        // The second is a fixed nine characters, starting nine characters past the end of the
        // time; for an 11-character time these are 0 to 11 and 20 to 29. This depends on the
        // wording of the template.
        ViewUtil.updateTextColor(contentStyle, DisplayUtil.getColor(R.color.red_62), 0, endTime.length());
        ViewUtil.updateTextColor(contentStyle, DisplayUtil.getColor(R.color.red_62), endTime.length() + 9, endTime.length() + 18);
        introduceContentFirst.setText(contentStyle);
    }

    public void showParseUrlDialog(@NonNull String content) {
        ParseContentShowDialog dialog = new ParseContentShowDialog(content);
        dialog.setCancelable(true);
        // Shown through the child fragment manager with the tag ParseContentDialog, and it can be
        // dismissed by the user.
        dialog.show(getChildFragmentManager(), "ParseContentDialog");
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onInterviewProgressChanged(Event<Boolean> event) {
        // A job identity event only triggers the data presenter's status check. The list is not
        // redrawn here.
        if (event.getCode() == EventCode.EVENT_CODE_JOB_IDENTITY) {
            dataPresenter.statusDataCheck();
        }
        // A progress event refreshes the list only when its data is Boolean TRUE; false or null
        // data is ignored.
        if (EventCode.EVENT_CODE_INTERVIEW_PROGRESS == event.getCode() && Boolean.TRUE.equals(event.getData())) {
            refreshTypeList();
        }
    }
}
