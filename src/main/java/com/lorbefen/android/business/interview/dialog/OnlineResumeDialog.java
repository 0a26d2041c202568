/*
 * A bottom dialog shown for either an interview item or a chat message. Each show overload stores
 * its source object before showing, and initView then wires the buttons for whichever one is set.
 * The interview buttons store a per-interview preference flag, then open the category page or the
 * online resume page with launch info built from the item. The chat path hides the jump button and
 * opens the online resume page with the chat object serialized to JSON. Every click handler
 * dismisses the dialog and reports the click to the analytics tracker.
 */
package com.lorbefen.android.business.interview.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewLaunchInfo;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.message.chat.ChatBean;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.network.utils.GsonUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OnlineResumeDialog extends AbstractDialog {
    public static final String TAG = "OnlineResumeDialog";
    /**
     * The interview ID is appended to make a per-interview key. For example, interview 42 gives
     * "sp_online_resume_pop42".
     */
    public static final String SP_ONLINE_RESUME_POP = "sp_online_resume_pop";

    public TextView jumpButton;
    public TextView completeButton;
    public InterviewItemBean interviewItem;
    public ChatBean chatBean;

    /**
     * The item must be stored before show because initView reads it when the view is created.
     */
    public void show(@NonNull FragmentManager manager, InterviewItemBean item) {
        interviewItem = item;
        show(manager, TAG);
    }

    public void show(@NonNull FragmentManager manager, ChatBean chatBean) {
        this.chatBean = chatBean;
        show(manager, TAG);
    }

    @Override
    public int layout() {
        return R.layout.layout_dialog_online_resume;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ImageView closeButton = view.findViewById(R.id.online_resume_dialog_close_btn);
        jumpButton = view.findViewById(R.id.online_resume_dialog_jump_btn);
        completeButton = view.findViewById(R.id.online_resume_dialog_complete_btn);

        closeButton.setOnClickListener(this::onCloseClick);

        // If both sources were set, the interview item takes precedence and the chat is ignored.
        // With neither set, only the close button works.
        if (interviewItem != null) {
            bindInterviewItem(interviewItem);
        } else if (chatBean != null) {
            bindChatBean(chatBean);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only the complete button gets a handler in chat mode, because the jump button is hidden.
     */
    public final void bindChatBean(final ChatBean chatBean) {
        jumpButton.setVisibility(View.GONE);
        completeButton.setOnClickListener(v -> onChatClick(chatBean, v));
    }

    public final void bindInterviewItem(final InterviewItemBean interviewItemBean) {
        jumpButton.setOnClickListener(v -> onInterviewJumpClick(interviewItemBean, v));
        completeButton.setOnClickListener(v -> onInterviewCompleteClick(interviewItemBean, v));
    }

    /**
     * item.company must not be null. The interview and company IDs are converted to strings for
     * the builder.
     */
    public final InterviewLaunchInfo buildLaunchInfo(final InterviewItemBean item) {
        return InterviewLaunchInfo.builder().interviewID(String.valueOf(item.interviewID))
                .companyId(String.valueOf(item.company.companyId))
                .interviewJobID(item.company.jobSnapshotId)
                .interviewJobTitle(item.company.companyJobTitle)
                .reject(item.reject)
                .rejectCount(item.rejectCount)
                .build();
    }

    @Override
    public boolean isBottom() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onInterviewJumpClick(final InterviewItemBean item, View view) {
        // The flag is written before launching, so it is stored even if the launch fails.
        PreferencesUtils.putBoolean(SP_ONLINE_RESUME_POP + item.interviewID, true);
        QJLauncher.launchInterviewCategoryPage(getContext(), buildLaunchInfo(item));
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onInterviewCompleteClick(final InterviewItemBean item, View view) {
        PreferencesUtils.putBoolean(SP_ONLINE_RESUME_POP + item.interviewID, true);
        // The true flag and the "my_interview_detail" label tell the resume page it was opened
        // from an interview, while the chat path passes false and "chat".
        QJLauncher.launchOnlineResume(getContext(), true, "my_interview_detail", GsonUtil.ObjectToString(buildLaunchInfo(item)));
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onChatClick(final ChatBean chatBean, View view) {
        QJLauncher.launchOnlineResume(getContext(), false, "chat", GsonUtil.ObjectToString(chatBean));
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
