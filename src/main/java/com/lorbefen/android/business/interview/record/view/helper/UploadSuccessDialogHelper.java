/*
 * Shows the dialog that follows a finished interview upload and routes each button tap either to
 * another screen or to finishing the host activity. showUploadSuccessDialog chooses between two
 * button setups based on a timestamp kept in preferences under KEY_SCORER_DIALOG_TIME. The other
 * static methods are the click targets it wires up, and each receives the host activity and the
 * clicked view.
 */
package com.lorbefen.android.business.interview.record.view.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.CommonUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;

public class UploadSuccessDialogHelper {

    public static final String KEY_SCORER_DIALOG_TIME = "key_scorer_dialog_time";

    public static void showUploadSuccessDialog(Activity activity, String interviewId) {

        // The interview main screen is told to refresh before the dialog is built, so this happens
        // whether or not the user taps anything.
        EventbusUtil.refreshInterviewMain();

        View view = View.inflate(activity, R.layout.dialog_upload_success_with_score, null);
        Dialog dialog = new Dialog(activity, R.style.qjDialog);
        ImageView closeDialog = view.findViewById(R.id.close_btn);
        TextView scorer = view.findViewById(R.id.score_btn);
        TextView suggestion = view.findViewById(R.id.suggestion_btn);
        TextView next = view.findViewById(R.id.next_button);
        View divider = view.findViewById(R.id.suggestion_btn_divider);
        // The stored time defaults to 0 when nothing has been saved yet.
        float different = TimeUtils.getDifferentDays(PreferencesUtils.getLong(KEY_SCORER_DIALOG_TIME, 0));
        // Within 30 days of the stored time, only the feedback button is offered. The suggestion
        // button and its divider are hidden, and the score button is relabelled to open feedback
        // instead.
        if (different < 30) {
            suggestion.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            scorer.setText(R.string.interview_experience_feedback);
            ViewUtil.onClick(scorer, v -> launchFeedback(activity, interviewId, v));
        } else {
            // Saving the current time here means that later calls within 30 days take the
            // feedback-only branch above.
            PreferencesUtils.putLong(KEY_SCORER_DIALOG_TIME, System.currentTimeMillis());
            ViewUtil.onClick(scorer, v -> openAppStore(activity, v));
            ViewUtil.onClick(suggestion, v -> openCustomerChat(activity, v));
        }
        ViewUtil.onClick(next, v -> finishOnNext(activity, v));
        ViewUtil.onClick(closeDialog, v -> finishOnClose(activity, v));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // The width is the screen width minus 75dp, capped at 300dp. For example, a 360dp-wide
        // screen gives 285dp, and a 411dp-wide screen gives 300dp.
        dialog.getWindow().getAttributes().width = Math.min(DisplayUtil.getScreenWidth(activity) - DisplayUtil.dp2px(75), DisplayUtil.dp2px(300));
        dialog.show();
    }

    public static void launchFeedback(Activity activity, String interviewId, Object v) {
        int feedbackScene = 1;
        // interviewId must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        QJLauncher.launchFeedbackPage(activity, Integer.parseInt(interviewId), feedbackScene);
    }

    public static void openAppStore(Activity activity, Object v) {
        // The host activity is finished first, and then the store page is opened for this app's
        // own package name.
        activity.finish();
        CommonUtil.openAppStore(activity, AppInfoUtil.getPackageName(activity));
    }

    public static void openCustomerChat(Activity activity, Object v) {
        QJLauncher.launchCustomerChatPage(activity);
    }

    public static void finishOnNext(Activity activity, Object v) {
        activity.finish();
    }

    public static void finishOnClose(Activity activity, Object v) {
        activity.finish();
    }
}
