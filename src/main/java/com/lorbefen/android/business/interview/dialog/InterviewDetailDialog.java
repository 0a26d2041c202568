/*
 * Shows a dialog with the details of one completed interview, chosen by index from the completed
 * list of an InterviewBeanData. show puts the data and index both in fields and in the fragment
 * arguments. When the system recreates the dialog the fields are empty, so initView reads the
 * arguments back before filling the company and interviewer views. initView also sets up the
 * answer list and, unless the entry's status is 7, attaches the recorder adapter and starts a GET
 * request for the interview detail. On success the response data goes to both adapters; on failure
 * the response is only logged.
 */
package com.lorbefen.android.business.interview.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.model.response.InterviewRecorderBean;
import com.lorbefen.android.business.base.model.response.InterviewRecorderBeanData;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.base.ui.recyclerview.VerticalRecyclerView;
import com.lorbefen.android.business.interview.adapter.InterviewRecorderAdapter;
import com.lorbefen.android.business.interview.adapter.InterviewRecorderAnswerListAdapter;
import com.lorbefen.android.business.interview.widget.RecyclerItemDecoration;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.utils.DeviceUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;

import java.util.Collections;

public class InterviewDetailDialog extends AbstractDialog {
    public InterviewBeanData interviewBeanData;
    /**
     * 即查知已完成面试中的面试回执数据为多条面试回执中的哪一条
     */
    public int completedIndex;

    /**
     * Only created when the entry's status is not 7, so it stays null for status 7; no request is
     * made in that case either.
     */
    public InterviewRecorderAdapter recorderAdapter;
    public InterviewRecorderAnswerListAdapter answerListAdapter;

    /**
     * Besides closing, this calls the dismiss listener by hand with a null argument, so listeners
     * must accept null.
     */
    private void onCloseButtonClicked(Object object) {
        dismiss();
        if (getDismissListener() != null){
            getDismissListener().onDismiss(null);
        }
    }

    private void onTelephoneButtonClicked(Object object) {
        DeviceUtil.callPhone(getContext(), "13000000000");
    }

    /**
     * Called only from the success callback of requestRecorderDetail. If the response has no data,
     * both adapters keep what they had and nothing changes on screen.
     */
    private void onRecorderDetailLoaded(InterviewRecorderBean entity) {
        LogUtil.d("InterviewDetailDialog", "onSuccess:" + entity.toString());
        InterviewRecorderBeanData data = entity.data;
        if (data != null) {
            recorderAdapter.setData(data);
            answerListAdapter.setData(entity.data.answerList);
        }
    }

    /**
     * Only logs the failure, so the recorder list and answer list stay as initView left them.
     */
    public static void onRecorderDetailFailed(QJHttpException e) {
        LogUtil.d("InterviewDetailDialog", "onFailure");
    }

    @Override
    public int layout() {
        return R.layout.layout_interview_detail;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // A recreated dialog has null fields because they are set only by show, but the arguments
        // survive recreation. requireArguments throws IllegalStateException if show never set any.
        if (interviewBeanData == null) { // 系统重建的弹窗：数据从参数恢复
            interviewBeanData = requireArguments().getParcelable("interviewBeanData");
            completedIndex = requireArguments().getInt("completedIndex");
        }
        ViewUtil.onClick((ImageView) view.findViewById(R.id.interviewDetailCloseBtn), v -> onCloseButtonClicked(v));
        //---------------top logo & other info
        ImageView ivTopLogo = view.findViewById(R.id.interviewDetailTitleLogo);
        // The logo is loaded with 12dp rounded corners only when a URL is present; otherwise the
        // ImageView keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(interviewBeanData.completedList.get(completedIndex).company.companyLogo)) {
            ImageBinder.bindRoundCorner(ivTopLogo,
                    DisplayUtil.dp2px(12),
                    interviewBeanData.completedList.get(completedIndex).company.companyLogo,
                    null);
        }
        ((TextView) view.findViewById(R.id.interviewDetailTitleDepartment)).setText(interviewBeanData.completedList.get(completedIndex).company.companyName);
        ((TextView) view.findViewById(R.id.interviewDetailTitleScale)).setText(getContext().getResources().getString(R.string.interview_detail_title_scale_unit, interviewBeanData.completedList.get(completedIndex).company.companyScale));
        ((TextView) view.findViewById(R.id.interviewDetailTitleType)).setText(interviewBeanData.completedList.get(completedIndex).company.companyIndustryName);

        //---------------interviewer info
        TextView tvInterviewerName = view.findViewById(R.id.interviewDetailPlanInterviewerName);
        TextView tvInterviewerTitle = view.findViewById(R.id.interviewDetailPlanInterviewerTitle);
        // With no interviewer, both text views keep their layout text instead of being cleared.
        if (interviewBeanData.completedList.get(completedIndex).interviewer != null) {
            tvInterviewerName.setText(interviewBeanData.completedList.get(completedIndex).interviewer.interviewerName);
            tvInterviewerTitle.setText(interviewBeanData.completedList.get(completedIndex).interviewer.interviewerTitle);
        }
        ((TextView) view.findViewById(R.id.interviewDetailPlanOfferDepartment)).setText(interviewBeanData.completedList.get(completedIndex).company.companyJobTitle);
        //---------------回答正确答案Adapter
        VerticalRecyclerView rvRecorderAnswer = view.findViewById(R.id.rv_interview_detail_recorder_answer_list);
        rvRecorderAnswer.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRecorderAnswer.setHasFixedSize(true);
        // Spacing comes from a Rect with 8dp top and bottom and zero left and right, handed to
        // RecyclerItemDecoration for the vertical list.
        RecyclerItemDecoration spaceItemDecoration = new RecyclerItemDecoration(RecyclerView.VERTICAL, new Rect(0, DisplayUtil.dp2px(8), 0, DisplayUtil.dp2px(8)));
        rvRecorderAnswer.addItemDecoration(spaceItemDecoration);

        // The answer adapter is created before the status check, so it exists even when no detail
        // request is made.
        answerListAdapter = new InterviewRecorderAnswerListAdapter(getContext());
        rvRecorderAnswer.setAdapter(answerListAdapter);
        ViewUtil.onClick((TextView) view.findViewById(R.id.interviewDetailRecorderTelephoneAft), v -> onTelephoneButtonClicked(v));

        LinearLayout recorderEnable = view.findViewById(R.id.interviewDetailRecorderEnable);
        LinearLayout recorderDisabled = view.findViewById(R.id.interviewDetailRecorderDisabled);
        LinearLayout planOfferProgressLayout = view.findViewById(R.id.interviewDetailPlanOfferProgressLayout);
        View blankDisabledView = view.findViewById(R.id.interviewDetailRecorderBlankDisabled);
        // Status 7 hides the recorder and offer-progress sections and shows the disabled views
        // instead. It skips the detail request, so neither adapter receives data.
        if (interviewBeanData.completedList.get(completedIndex).status == 7) {
            recorderEnable.setVisibility(View.GONE);
            planOfferProgressLayout.setVisibility(View.GONE);
            recorderDisabled.setVisibility(View.VISIBLE);
            blankDisabledView.setVisibility(View.VISIBLE);
        } else {
            VerticalRecyclerView rvPlanOffer = view.findViewById(R.id.interviewDetailPlanOfferRV);
            // The adapter must be attached before requestRecorderDetail runs, because the success
            // callback writes into recorderAdapter.
            recorderAdapter = new InterviewRecorderAdapter(getContext());
            rvPlanOffer.setAdapter(recorderAdapter);
            requestRecorderDetail();
        }
    }

    /**
     * Sends the interviewID of the selected completed entry as the interviewId query parameter.
     */
    public final void requestRecorderDetail() {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/interview/detail")
                .param("interviewId", interviewBeanData.completedList.get(completedIndex).interviewID)
                .entityType(InterviewRecorderBean.class)
                .success((ISuccess<InterviewRecorderBean>) entity -> onRecorderDetailLoaded(entity))
                .failure(e -> onRecorderDetailFailed(e))
                .build()
                .request();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs once the dialog and its window exist. It anchors the window to the bottom edge
        // and sizes it to full screen width and a fixed 550dp height.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, // 屏幕宽度
                DisplayUtil.dp2px(550));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * The fields give a first-time show direct access to the data. The arguments must be set
     * before super.show so the same values can be restored after recreation.
     */
    public void show(@NonNull FragmentManager manager, @NonNull InterviewBeanData mInterviewBean, int completedIndex) {
        this.interviewBeanData = mInterviewBean;
        this.completedIndex = completedIndex;
        Bundle args = new Bundle();
        args.putParcelable("interviewBeanData", mInterviewBean);
        args.putInt("completedIndex", completedIndex);
        setArguments(args);
        super.show(manager, "InterviewDetailDialog");
    }

    /**
     * 聊天中的面试卡片（InterviewItemBean 与旧版 Interview 的 JSON 字段一致）展示面试详情
     */
    public void show(@NonNull FragmentManager manager, @NonNull InterviewItemBean interviewItem) {
        // The chat card is converted by serializing it to JSON and parsing that into
        // InterviewBeanData.Interview. It is then wrapped as the only element of an immutable
        // one-item list, so index 0 selects it.
        InterviewBeanData data = new InterviewBeanData();
        data.completedList = Collections.singletonList(GsonUtil.StringToObject(
                GsonUtil.ObjectToString(interviewItem), InterviewBeanData.Interview.class));
        show(manager, data, 0);
    }

    @Override
    public void release() {
    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }
}
