/*
 * Shows an interview notice page. The caller passes room type, interview id, answer duration and a
 * continue flag as arguments, and initData turns them into four tip rows in a RecyclerView and
 * into the start button's label. The start button follows the agreement checkbox and is enabled
 * while the box is checked. onViewCreated looks up the views, binds the arguments and then sets
 * the listeners, in that order, because the later steps use the views found first. Confirming
 * reports the agreement, sets RESULT_OK on the host activity and finishes it, while the back arrow
 * and the prepare button finish it without setting a result here.
 */
package com.lorbefen.android.business.interview.ready.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.interview.adapter.InterviewNoticeAdapter;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class InterviewNoticeFragment extends BaseFragment {

    /**
     * Bundle keys read in initData; the caller must put them in the fragment arguments for the
     * tips, the button label and the reports to carry real values.
     */
    public static final String ARGUMENT_INTERVIEW_ROOM_TYPE = "argument_interview_room_type";
    public static final String ARGUMENT_INTERVIEW_ID = "argument_interview_id";
    public static final String ARGUMENT_ANSWER_DURATION = "argument_answer_duration";
    public static final String ARGUMENT_IS_CONTINUE = "argument_is_continue";
    public QJTitleLayout titleLayout;
    public CheckBox agreeCheckBox;
    public TextView prepareButton;
    public DisableAlphaButton startButton;
    public RecyclerView recyclerView;
    public TextView agreementText;
    /**
     * Both stay null when the fragment has no arguments, and are then passed as null to the report
     * calls.
     */
    public String roomType;
    public String interviewId;

    private void finishActivity() {
        requireActivity().finish();
    }

    @SensorsDataInstrumented
    private void onAgreeCheckChanged(CompoundButton buttonView, boolean isChecked) {
        startButton.setEnabled(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void openAgreement(Object v) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "/public/user-interview-agreement.html");
        bundle.putString("web_title", getString(R.string.user_interview_agreement));
        QJLauncher.launchWebView(mActivity, bundle);
        InterviewReportManager.reportBrowserProtocol(interviewId);
    }

    private void closePage(Object v) {
        requireActivity().finish();
    }

    /**
     * RESULT_OK is set before finish so the launching activity can tell a confirmed agreement from
     * a plain close.
     */
    private void confirmAgreement(Object v) {
        InterviewReportManager.reportAgreeAnswerConfig(roomType);
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("interview_notice");
        return pvInfo;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_interview_notice;
    }

    public final void initView(View view) {
        titleLayout = view.findViewById(R.id.interview_notice_title);
        agreeCheckBox = view.findViewById(R.id.interview_notice_checkbox);
        prepareButton = view.findViewById(R.id.interview_notice_prepare_btn);
        startButton = view.findViewById(R.id.interview_notice_start_btn);
        recyclerView = view.findViewById(R.id.interview_notice_recycler);
        // The layout manager is set here, before initData attaches the adapter, so the rows are
        // laid out as a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        agreementText = view.findViewById(R.id.interview_notice_agreement);
    }

    public final void initData() {
        // Without arguments nothing below runs: the button keeps its layout text, roomType and
        // interviewId stay null, and the list gets no adapter.
        if (getArguments() == null) return;
        boolean isContinue = getArguments().getBoolean(ARGUMENT_IS_CONTINUE);
        if (isContinue) {
            startButton.setText(R.string.continue_answer);
        }
        roomType = getArguments().getString(ARGUMENT_INTERVIEW_ROOM_TYPE);
        interviewId = getArguments().getString(ARGUMENT_INTERVIEW_ID);
        // Bundle.getInt returns 0 when the key is missing, so the first tip would then show a
        // duration of 0.
        int answerDuration = getArguments().getInt(ARGUMENT_ANSWER_DURATION);
        // Each pair holds a title string resource id and already formatted content text; only the
        // first content string takes a value, the answer duration.
        List<Pair<Integer, String>> infoList = new ArrayList<>();
        infoList.add(new Pair<>(R.string.interview_notice_tip_title_0, mActivity.getString(R.string.interview_notice_tip_content_0, answerDuration)));
        infoList.add(new Pair<>(R.string.interview_notice_tip_title_1, mActivity.getString(R.string.interview_notice_tip_content_1)));
        infoList.add(new Pair<>(R.string.interview_notice_tip_title_2, mActivity.getString(R.string.interview_notice_tip_content_2)));
        infoList.add(new Pair<>(R.string.interview_notice_tip_title_3, mActivity.getString(R.string.interview_notice_tip_content_3)));

        InterviewNoticeAdapter adapter = new InterviewNoticeAdapter(infoList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initData writes to startButton and recyclerView, and bindListeners
        // uses all the views, so both need initView to have run first.
        initView(view);
        initData();
        bindListeners();
    }

    public final void bindListeners() {
        titleLayout.setOnTitleBackClickListener(this::finishActivity);
        agreeCheckBox.setOnCheckedChangeListener(this::onAgreeCheckChanged);
        ViewUtil.onClick(agreementText, this::openAgreement);
        ViewUtil.onClick(prepareButton, this::closePage);
        ViewUtil.onClick(startButton, this::confirmAgreement);
    }
}
