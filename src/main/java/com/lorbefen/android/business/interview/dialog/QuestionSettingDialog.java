/*
 * Shows a bottom dialog of actions for one interview question: open tips, upload a video, or
 * cancel. The caller sets the question, and optionally a listener, through fields before show.
 * Neither is saved in the arguments, so a dialog recreated by the system finds no question and
 * closes itself. The tip and upload buttons dismiss the dialog and then pass the question's ID to
 * the listener.
 */
package com.lorbefen.android.business.interview.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.utils.ViewUtil;

public class QuestionSettingDialog extends AbstractDialog {
    public static final String TAG = "QuestionSettingDialog";
    /**
     * Must be set via setQuestion before the view is built; initView and both callbacks read it.
     */
    public InterviewQuestionBean.InterviewQuestionData.Question question;
    @Nullable
    public QuestionSettingDialog.Listener listener;
    public TextView uploadButton;

    /**
     * The dialog closes even without a listener; with one, the question ID is reported after the
     * dismiss.
     */
    private void onTipClicked(Object object) {
        dismiss();
        if (listener != null) {
            listener.onTipButtonClickedFromDialog(question.questionID);
        }
    }

    private void onUploadClicked(Object object) {
        dismiss();
        if (listener != null) {
            listener.onUploadButtonClickedFromDialog(question.questionID);
        }
    }

    private void onCancelClicked(Object object) {
        dismiss();
    }

    @Override
    public int layout() {
        return R.layout.layout_dialog_question_setting;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Closing here and returning early keeps the button setup from reading the null question.
        if (question == null) { // 系统重建的弹窗没有题目和监听，关闭
            dismiss();
            return;
        }
        ViewUtil.onClick((TextView) view.findViewById(R.id.questionSettingDialogTipButton), v -> onTipClicked(v));
        uploadButton = view.findViewById(R.id.questionSettingDialogUploadButton);
        // The button label gets questionMaxDuration integer-divided by 60, so 150 gives 2 and 59
        // gives 0.
        uploadButton.setText(view.getContext().getString(R.string.button_upload_video, question.questionMaxDuration / 60));
        ViewUtil.onClick(uploadButton, v -> onUploadClicked(v));
        ViewUtil.onClick((TextView) view.findViewById(R.id.questionSettingDialogCancelButton), v -> onCancelClicked(v));


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Anchors the window to the bottom edge at full screen width, with height wrapping the
        // content.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public void setListener(QuestionSettingDialog.Listener listener) {
        this.listener = listener;
    }

    public void setQuestion(InterviewQuestionBean.InterviewQuestionData.Question question) {
        this.question = question;
        int minutes = question.questionMaxDuration / 60;
    }

    public void show(@NonNull FragmentManager manager) {
        super.show(manager, "QuestionSettingDialog");
    }

    @Override
    public void release() {
    }

    @Override
    public boolean supportOutsideTouch() {
        return true;
    }

    /**
     * Both callbacks receive the questionID of the question the dialog was shown for.
     */
    public interface Listener {
        // 点击上传视频按钮
        void onUploadButtonClickedFromDialog(int id);
        // 点击技巧和答案示例按钮
        void onTipButtonClickedFromDialog(int id);
    }
}
