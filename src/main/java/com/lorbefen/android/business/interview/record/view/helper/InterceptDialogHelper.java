/*
 * Builds the confirmation dialogs shown when an interview recording is interrupted or finished,
 * and sends the chosen option to the caller's listener. Each show method builds one dialog, sets
 * its title and options, and shows it. Each option's lambda captures the listener and the dialog
 * and calls a static click handler. Every handler runs one listener callback, dismisses the dialog
 * and reports the clicked view to the Sensors analytics helper. QJDialog prompts have two buttons,
 * and OptionListDialog prompts have two or three options. No state is kept between calls.
 */
package com.lorbefen.android.business.interview.record.view.helper;

import android.app.Activity;
import android.view.View;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.event.InterviewPlayerAction;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.interview.record.presenter.InterviewRoomLogUtil;
import com.lorbefen.android.business.interview.record.view.InterviewRoomView;
import com.lorbefen.android.business.interview.record.view.widget.OptionListDialog;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Has no fields and only static methods. A dialog is reachable only through the lambdas that
 * capture it, so handlers get it as a parameter in order to dismiss it.
 */
public class InterceptDialogHelper {

    /** 标题里的最短回答时长：不足一分钟按秒，否则按整分钟 */
    private static String durationText(int questionDuration) {
        // Integer division drops the remainder. For example, 45 gives minute 0 and "45秒", while
        // 150 gives minute 2 and "2分钟".
        int minute = questionDuration / 60;
        return minute == 0 ? (questionDuration + "秒") : (minute + "分钟");
    }

    /**
     * With endOfQuestion the title is the fixed end tip and the subtitle is empty. Otherwise the
     * title is the duration warning filled with durationText, with an explanatory subtitle. The
     * options are continue, go to the next question and finish.
     */
    public static void showAnswerInterceptDialog(Activity activity, boolean endOfQuestion, int questionDuration,
                                                 InterviewRoomView.OnCompleteInterviewListener listener) {
        // The lambdas below capture this local, so the handlers can dismiss the same dialog that
        // was clicked.
        OptionListDialog dialog = new OptionListDialog(activity);
        dialog.setTitle(endOfQuestion ? activity.getString(R.string.interview_answer_end_tip) :
                activity.getString(R.string.interview_duration_warn_tip, durationText(questionDuration)))
                .setSubTitle(endOfQuestion ? "" : activity.getString(R.string.interview_answer_end_tip_content))
                .setPositiveOption(activity.getString(R.string.return_interview_record),
                        v -> onContinueAnswerOptionClick(listener, dialog, v))
                .addNegativeOption(activity.getString(R.string.next_question),
                        v -> onNextQuestionOptionClick(listener, dialog, v))
                .addNegativeOption(activity.getString(R.string.finish_interview_record),
                        v -> onFinishInterviewOptionClick(listener, dialog, v));
        dialog.show();
    }

    /**
     * The handler calls the listener first, then dismisses, then tracks the click. Because
     * tracking comes last, an exception from the listener would skip both the dismiss and the
     * tracking.
     */
    @SensorsDataInstrumented
    public static void onFinishInterviewOptionClick(InterviewRoomView.OnCompleteInterviewListener listener, OptionListDialog dialog, View v) {
        listener.onCompleteAnswerExit();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onNextQuestionOptionClick(InterviewRoomView.OnCompleteInterviewListener listener, OptionListDialog dialog, View v) {
        // Passes false. The two complete-question dialogs further down pass true for their
        // next-question option.
        listener.onNextQuestion(false);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onContinueAnswerOptionClick(InterviewRoomView.OnCompleteInterviewListener listener, OptionListDialog dialog, View v) {
        listener.onContinueAnswer();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A two-button variant with no next-question choice. Its subtitle depends on
     * showInterviewDisable, not on endOfQuestion, and it records an exposure log before it is
     * built. endOfQuestion is also captured by both buttons, so the click handlers can choose the
     * exit callback and the log value.
     */
    public static void showAnswerInterceptNoNextDialog(Activity activity, boolean endOfQuestion, int questionDuration, boolean showInterviewDisable,
                                                       InterviewRoomView.OnCompleteInterviewListener listener) {
        QJDialog dialog = new QJDialog(activity);

        // Logged once when the dialog is shown, whichever button is pressed later.
        InterviewRoomLogUtil.closeDialogExposeLog();
        dialog.setTitle(endOfQuestion ? activity.getString(R.string.interview_answer_end_tip) :
                activity.getString(R.string.interview_duration_warn_tip, durationText(questionDuration)))
                .setPositiveButton(activity.getString(R.string.return_interview_record),
                        v -> onContinueAnswerDialogClick(listener, dialog, endOfQuestion, v))
                .setNegativeButton(activity.getString(R.string.finish_interview_record),
                        v -> onAnswerEndExitDialogClick(endOfQuestion, listener, dialog, v));
        if (showInterviewDisable) {
            dialog.setSubTitle(activity.getString(R.string.interview_cant_restart_tip));
        } else {
            dialog.setSubTitle(activity.getString(R.string.interview_answer_end_tip_content));
        }
        dialog.show();
    }

    @SensorsDataInstrumented
    public static void onAnswerEndExitDialogClick(boolean endOfQuestion, InterviewRoomView.OnCompleteInterviewListener listener, QJDialog dialog, View v) {
        // The same finish button exits differently. At the end of a question it calls
        // onCompleteAnswerExit, and otherwise it calls onExit.
        if (endOfQuestion) {
            listener.onCompleteAnswerExit();
        } else {
            listener.onExit();
        }
        dialog.dismiss();
        // The first argument is 2 for the finish button, while the continue handler passes 1. The
        // second argument is 2 when endOfQuestion is true and 3 otherwise. For example, finishing
        // from the duration warning logs (2, 3).
        InterviewRoomLogUtil.closeDialogClickLog(2, endOfQuestion ? 2 : 3);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onContinueAnswerDialogClick(InterviewRoomView.OnCompleteInterviewListener listener, QJDialog dialog, boolean endOfQuestion, View v) {
        listener.onContinueAnswer();
        dialog.dismiss();
        // Uses the same second-argument rule as the finish handler, so the two buttons of one
        // dialog differ only in the first argument.
        InterviewRoomLogUtil.closeDialogClickLog(1, endOfQuestion ? 2 : 3);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Two options: completing everything, which calls onNextQuestion(true), or returning to the
     * recording.
     */
    public static void showCompleteAllQuestionDialog(Activity activity, InterviewRoomView.OnCompleteInterviewListener listener) {
        OptionListDialog dialog = new OptionListDialog(activity);
        dialog.setTitle(activity.getString(R.string.interview_answer_complete_sure))
                .setPositiveOption(activity.getString(R.string.interview_answer_complete_all),
                        v -> onNextQuestionCompleteAllClick(listener, dialog, v))
                .addNegativeOption(activity.getString(R.string.return_interview_record),
                        v -> onReturnRecordOptionClick(listener, dialog, v));
        dialog.show();
    }

    @SensorsDataInstrumented
    public static void onReturnRecordOptionClick(InterviewRoomView.OnCompleteInterviewListener listener, OptionListDialog dialog, View v) {
        // Returning to the recording reuses onContinueAnswer, the same callback as the intercept
        // dialogs' continue option.
        listener.onContinueAnswer();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onNextQuestionCompleteAllClick(InterviewRoomView.OnCompleteInterviewListener listener, OptionListDialog dialog, View v) {
        listener.onNextQuestion(true);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Offers the next question, which calls onNextQuestion(true), exiting through
     * onCompleteAnswerExit, or returning to the recording.
     */
    public static void showCompleteQuestionDialog(Activity activity, InterviewRoomView.OnCompleteInterviewListener listener) {
        OptionListDialog dialog = new OptionListDialog(activity);
        dialog.setTitle(activity.getString(R.string.interview_answer_complete_sure))
                .setPositiveOption(activity.getString(R.string.complete_next_question),
                        v -> onCompleteNextQuestionClick(listener, dialog, v))
                .addNegativeOption(activity.getString(R.string.interview_answer_complete_exit),
                        v -> onCompleteExitOptionClick(listener, dialog, v))
                .addNegativeOption(activity.getString(R.string.return_interview_record),
                        v -> onReturnRecordCompleteClick(listener, dialog, v));
        dialog.show();
    }

    @SensorsDataInstrumented
    public static void onReturnRecordCompleteClick(InterviewRoomView.OnCompleteInterviewListener listener, OptionListDialog dialog, View v) {
        listener.onContinueAnswer();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onCompleteExitOptionClick(InterviewRoomView.OnCompleteInterviewListener listener, OptionListDialog dialog, View v) {
        listener.onCompleteAnswerExit();
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onCompleteNextQuestionClick(InterviewRoomView.OnCompleteInterviewListener listener, OptionListDialog dialog, View v) {
        listener.onNextQuestion(true);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike the other dialogs, this one also controls playback. It pauses the player when shown,
     * and only its return button resumes it.
     */
    public static void showQuestionInterceptDialog(Activity activity, InterviewRoomView.OnCompleteInterviewListener listener) {
        QJDialog dialog = new QJDialog(activity);
        dialog.setTitle(activity.getString(R.string.interview_answer_end_tip))
                .setPositiveButton(activity.getString(R.string.return_interview),
                        v -> onResumePlayerDialogClick(dialog, v))
                .setNegativeButton(activity.getString(R.string.finish_interview),
                        v -> onExitInterviewDialogClick(dialog, listener, v));
        dialog.show();
        // Posted after show(). The finish path never posts a resume, so the player stays paused
        // when the interview is left.
        EventbusUtil.triggerPlayerAction(InterviewPlayerAction.PLAYER_PAUSE);
    }

    @SensorsDataInstrumented
    public static void onExitInterviewDialogClick(QJDialog dialog, InterviewRoomView.OnCompleteInterviewListener listener, View v) {
        // This handler dismisses before calling the listener, and it is the only one that checks
        // the listener for null, so a null listener just closes the dialog.
        dialog.dismiss();
        if (listener != null) {
            listener.onExit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onResumePlayerDialogClick(QJDialog dialog, View v) {
        dialog.dismiss();
        // Pairs with the pause sent by showQuestionInterceptDialog, through the same event bus
        // helper.
        EventbusUtil.triggerPlayerAction(InterviewPlayerAction.PLAYER_RESUME);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
