/*
 * Shows the interview question-check screen: a list of unanswered questions, a two-column grid of
 * answered ones, deadline and duration texts, a submit button, and loading, settings and error
 * overlays. The presenter created in the constructor drives the screen through public methods such
 * as setAdapter, changeStatus, setDeadLine and showLoading. initView looks up the views in
 * onViewCreated. It also hands the single Listener to the title bar, submit button and settings
 * dialog at that moment, so setListener must run before the view is created. Results from pages
 * this screen launched arrive in onActivityResult and go to the same Listener.
 */
package com.lorbefen.android.business.interview.ready.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.ui.recyclerview.VerticalRecyclerView;
import com.lorbefen.android.business.base.ui.widget.QJErrorDataView;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.interview.adapter.InterviewAnsweredQuestionAdapter;
import com.lorbefen.android.business.interview.adapter.InterviewUnansweredQuestionAdapter;
import com.lorbefen.android.business.interview.dialog.LoadingDialog;
import com.lorbefen.android.business.interview.dialog.QuestionSettingDialog;
import com.lorbefen.android.business.interview.ready.present.InterviewReadyPresent;
import com.lorbefen.android.business.interview.ready.widget.InterviewReadyStatus;
import com.lorbefen.android.business.interview.ready.widget.InterviewSubmitButton;
import com.lorbefen.android.business.interview.widget.RecyclerItemDecoration;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.LogUtil;

public class InterviewReadyFragment extends BaseFragment implements InterviewReadyStatus {
    public static final String                   TAG                              = "InterviewReadyFragment";
    /**
     * Keys for fragment arguments and result extras. Only ARGUMENT_INTERVIEW_DATA and
     * ARGUMENT_INTERVIEW_QUESTION_DATA are read in this class, and only from returned extras.
     */
    public static final String                   ARGUMENT_INTERVIEW_DATA          = "InterviewReadyFragment_ARGUMENT_INTERVIEW_DATA";
    public static final String                   ARGUMENT_INTERVIEW_ID            = "InterviewReadyFragment_ARGUMENT_INTERVIEW_ID";
    public static final String                   ARGUMENT_INTERVIEW_JOB_TITLE     = "InterviewReadyFragment_ARGUMENT_INTERVIEW_JOB_TITLE";
    public static final String                   ARGUMENT_INTERVIEW_QUESTION_DATA = "InterviewReadyFragment_ARGUMENT_INTERVIEW_QUESTION_DATA";
    public static final String                   ARGUMENT_INTERVIEW_JOB_ID        = "jobID";
    public static final String                   ARGUMENT_COMPANY_ID              = "argument_company_id";
    /**
     * Result codes that the launched pages set. onActivityResult matches them against resultCode
     * to pick which Listener sync call receives the returned extras.
     */
    public static final int                      RESULT_CODE_FOR_WEB_VIEW_SYNC_PAGE = 10000;
    public static final int                      RESULT_CODE_FOR_VIDEO_PLAYER_PAGE  = 10001;
    public static final int                      RESULT_CODE_FOR_INSPECTOR_PAGE     = 10002;
    /**
     * Compared with requestCode, while RESULT_CODE_FOR_INSPECTOR_PAGE, which has the same value,
     * is compared with resultCode.
     */
    public static final int                      REQUEST_CODE_FILE_MANAGER          = 10002;
    /**
     * Item gaps in dp, turned into pixels by DisplayUtil.dp2px in initView: 8 below each
     * unanswered row, and 4 left and 6 below each answered grid cell.
     */
    public static final int                      ITEM_DECORATION_UNANSWERED_QUESTION_BOTTOM_DP = 8;
    public static final int                      ITEM_DECORATION_ANSWERED_QUESTION_LEFT_DP     = 4;
    public static final int                      ITEM_DECORATION_ANSWERED_QUESTION_BOTTOM_DP   = 6;

    /**
     * Holds the last value passed to changeStatus, and stays 0 until the first call.
     */
    public               int                      status;
    public               LoadingDialog            loadingDialog;
    public               QuestionSettingDialog    questionSettingDialog;
    public               QJTitleLayout            titleLayout;
    public               InterviewSubmitButton    submitButton;
    public               TextView                 unansweredTitle;
    public               TextView                 answeredTitle;
    public               TextView                 deadlineText;
    public               TextView                 durationText;
    public               VerticalRecyclerView     unansweredRecyclerView;
    public               VerticalRecyclerView     answeredRecyclerView;
    public               RelativeLayout           rootLayout;
    /**
     * May stay null. onActivityResult checks it before each call, but initView hands whatever it
     * holds at that time to the title, the button and the dialog.
     */
    @Nullable
    public               Listener                 listener;
    public               QJErrorDataView          errorDataView;

    /**
     * Registers the presenter at construction, before any view exists. Presenter calls that reach
     * the view methods before initView has run find the view fields null.
     */
    public InterviewReadyFragment() {
        InterviewReadyPresent present = new InterviewReadyPresent(this);
        addPresenter(present);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_interview_ready;
    }

    @Override
    public PVInfo getPageInfo() {
        // Names this page interview_quscheck in the page-view statistics record.
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("interview_quscheck");
        return pvInfo;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public final void initView(View view) {
        rootLayout = view.findViewById(R.id.interview_ready_root);
        // Not cancelable, so the user cannot dismiss it. Only showLoading(View.GONE) closes it.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCancelable(false);
        questionSettingDialog = new QuestionSettingDialog();
        // Copies the current listener. A later setListener reaches neither this dialog, nor the
        // title's back click, nor the submit button.
        questionSettingDialog.setListener(listener);
        titleLayout = view.findViewById(R.id.interviewReadyTitle);
        titleLayout.setTitle(DisplayUtil.getString(R.string.interview_ready_question_list_title));
        titleLayout.setOnTitleBackClickListener(listener);
        submitButton = view.findViewById(R.id.interviewReadySubmitButton);
        submitButton.setListener(listener);
        unansweredTitle = view.findViewById(R.id.interviewReadyUnansweredTitle);
        answeredTitle = view.findViewById(R.id.interviewReadyAnsweredTitle);
        deadlineText = view.findViewById(R.id.interviewReadyDeadline);
        durationText = view.findViewById(R.id.interviewReadyDuration);
        unansweredRecyclerView = view.findViewById(R.id.interviewReadyUnansweredRecyclerView);
        // Adds only a bottom gap between the rows of the unanswered list.
        RecyclerItemDecoration decorationVertical = new RecyclerItemDecoration(1, new Rect(0, 0, 0, DisplayUtil.dp2px(ITEM_DECORATION_UNANSWERED_QUESTION_BOTTOM_DP)));
        unansweredRecyclerView.addItemDecoration(decorationVertical);
        answeredRecyclerView = view.findViewById(R.id.interviewReadyAnsweredRecyclerView);
        // Answered questions show in two columns, and the grid decoration below is built with the
        // same 2.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        answeredRecyclerView.setLayoutManager(manager);
        answeredRecyclerView.setHasFixedSize(true);
        RecyclerItemDecoration decorationGrid = new RecyclerItemDecoration(2, new Rect(DisplayUtil.dp2px(ITEM_DECORATION_ANSWERED_QUESTION_LEFT_DP), 0, 0, DisplayUtil.dp2px(ITEM_DECORATION_ANSWERED_QUESTION_BOTTOM_DP)));
        answeredRecyclerView.addItemDecoration(decorationGrid);
    }

    /**
     * Passes the status to the submit button, then chooses which sections show. With 1 or 2 both
     * sections and their titles show, and with 3 the unanswered section is hidden. Any other
     * value, 0 included, shows only the unanswered list, without its title.
     */
    public void changeStatus(int questionStatus) {
        status = questionStatus;
        submitButton.changeStatus(status);
        switch (status) {
            case 1:
            case 2: {
                unansweredTitle.setVisibility(View.VISIBLE);
                unansweredRecyclerView.setVisibility(View.VISIBLE);
                answeredTitle.setVisibility(View.VISIBLE);
                answeredRecyclerView.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                unansweredTitle.setVisibility(View.GONE);
                unansweredRecyclerView.setVisibility(View.GONE);
                answeredTitle.setVisibility(View.VISIBLE);
                answeredRecyclerView.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                unansweredTitle.setVisibility(View.GONE);
                unansweredRecyclerView.setVisibility(View.VISIBLE);
                answeredTitle.setVisibility(View.GONE);
                answeredRecyclerView.setVisibility(View.GONE);
                break;
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Before initView the list fields are null. An adapter passed then is dropped, and only an
     * error is logged.
     */
    public void setAdapter(InterviewUnansweredQuestionAdapter unansweredAdapter, InterviewAnsweredQuestionAdapter answeredAdapter) {
        if (unansweredRecyclerView != null) {
            unansweredRecyclerView.setAdapter(unansweredAdapter);
        } else {
            LogUtil.e(TAG, "setAdapter-mUnansweredRecyclerView:NULL");
        }
        if (answeredRecyclerView != null) {
            answeredRecyclerView.setAdapter(answeredAdapter);
        } else {
            LogUtil.e(TAG, "setAdapter-mAnsweredRecyclerView:NULL");
        }
    }

    public void setDuration(int duration) {
        // Formats the string resource with the duration as its only argument. It uses
        // getContext(), so call it only while the fragment is attached.
        durationText.setText(getContext().getString(R.string.interview_ready_duration, duration));
    }

    public void setDeadLine(String deadLine, int answerDuration) {
        // The template takes two arguments in this order: the deadline text, then the answer
        // duration.
        deadlineText.setText(getContext().getString(R.string.interview_ready_deadline, deadLine, answerDuration));
    }

    public void showSettingDialog(InterviewQuestionBean.InterviewQuestionData.Question question) {
        // The question is set before show so the dialog opens with it. The dialog is attached to
        // the child fragment manager, which ties it to this fragment.
        questionSettingDialog.setQuestion(question);
        questionSettingDialog.show(getChildFragmentManager());
    }

    public void showLoading(int visibility) {
        // Only View.VISIBLE and View.GONE act. View.INVISIBLE or any other value leaves the dialog
        // as it is.
        if (visibility == View.VISIBLE) {
            loadingDialog.show();
        } else if (View.GONE == visibility) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs two independent checks: a data URI is treated as a file-manager pick, and extras
        // are routed by resultCode. An intent that carries both goes through both.
        if(data != null){
            LogUtil.d(TAG, "onActivityResult-requestCode:" + requestCode);
            if (data.getData() != null) {
                if (requestCode == REQUEST_CODE_FILE_MANAGER) {
                    // Resolves the picked URI to a file path with the given size limit. The result
                    // is passed on as returned to onSyncQuestionAnswerMedia.
                    String inspectionFilePath = FileManagerUtil.getPathWithSizeLimit(mActivity, data.getData(), 1048576000L);
                    LogUtil.d(TAG, "onActivityResult-filePath:" + inspectionFilePath);
                    if (listener != null) {
                        listener.onSyncQuestionAnswerMedia(inspectionFilePath);
                    }
                }
            } else {
                LogUtil.w(TAG, "onActivityResult-intent.getData():NULL");
            }
            Bundle extras = data.getExtras();
            if (extras != null) {
                LogUtil.d(TAG, "onActivityResult-resultCode:" + resultCode);
                // 10000 and 10002 return whole question data under ARGUMENT_INTERVIEW_DATA, and
                // 10001 returns a single question under ARGUMENT_INTERVIEW_QUESTION_DATA. Other
                // codes are ignored.
                switch (resultCode) {
                    case RESULT_CODE_FOR_WEB_VIEW_SYNC_PAGE: {
                        if (listener != null) {
                            listener.onSyncQuestionDataFromWebViewPage(extras.getParcelable(InterviewReadyFragment.ARGUMENT_INTERVIEW_DATA));
                        }
                        break;
                    }
                    case RESULT_CODE_FOR_VIDEO_PLAYER_PAGE: {
                        if (listener != null) {
                            listener.onSyncQuestionFromWebViewPage(extras.getParcelable(InterviewReadyFragment.ARGUMENT_INTERVIEW_QUESTION_DATA));
                        }
                        break;
                    }
                    case RESULT_CODE_FOR_INSPECTOR_PAGE: {
                        if (listener != null) {
                            listener.onSyncQuestionDataFromInspectorPage(extras.getParcelable(InterviewReadyFragment.ARGUMENT_INTERVIEW_DATA));
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else {
                LogUtil.e(TAG, "onActivityResult-bundle:NULL");
            }
        }else{
            LogUtil.e(TAG, "onActivityResult-data:NULL");
        }
    }

    public void showErrorView(QJErrorDataView.OnRetryListener onRetryListener) {
        // Creates and adds the overlay only once. While it is shown, later calls keep the first
        // retry listener and ignore the new one.
        if(errorDataView == null){
            errorDataView = new QJErrorDataView(mActivity);
            // Matches the root in both directions, and being added last it is drawn over the rest
            // of the screen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(errorDataView,params);
            errorDataView.setOnRetryClickListener(onRetryListener);
        }
    }

    public void hideErrorView(){
        // Removes the view only when it is a child of rootLayout, then clears the field so the
        // next showErrorView builds a new one.
        if(rootLayout.indexOfChild(errorDataView) != -1){
            rootLayout.removeView(errorDataView);
            errorDataView = null;
        }
    }

    /**
     * One object serves the title back click, the submit button and the settings dialog, plus the
     * four result syncs below.
     */
    public interface Listener extends QJTitleLayout.OnTitleBackClickListener, InterviewSubmitButton.Listener, QuestionSettingDialog.Listener {
        void onSyncQuestionDataFromWebViewPage(InterviewQuestionBean.InterviewQuestionData data);

        void onSyncQuestionFromWebViewPage(InterviewQuestionBean.InterviewQuestionData.Question question);

        void onSyncQuestionDataFromInspectorPage(InterviewQuestionBean.InterviewQuestionData data);

        void onSyncQuestionAnswerMedia(String filePath);
    }
}
