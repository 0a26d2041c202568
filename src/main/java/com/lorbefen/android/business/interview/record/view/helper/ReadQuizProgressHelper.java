/*
 * Drives a round countdown indicator for a reading quiz: tick() takes the remaining and total
 * seconds, picks a state, and redraws the ring and the time label. changeState() restyles the
 * views only when the state really changes, and the state starts at DISABLE, which hides the
 * countdown. enterReadMode() and exitReadMode() move the countdown container by changing its top
 * margin. showTipsBubble() adds a temporary image beside the container and removes it after five
 * seconds. The root view must be a ViewGroup, and the container's parent must be a RelativeLayout,
 * because both are cast.
 */
package com.lorbefen.android.business.interview.record.view.helper;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.lorbefen.android.R;
import com.lorbefen.android.business.interview.widget.RoundProgressBar;
import com.lorbefen.android.utils.DisplayUtil;

public class ReadQuizProgressHelper {

    @IntDef({State.COUNT, State.OVER, State.DISABLE})
    public @interface State {
        int COUNT = 1;
        int OVER = 2;
        int DISABLE = 3;
    }

    public RoundProgressBar progressBar;
    public TextView limitText;
    public TextView tipText;
    public View rootView;
    public View countdownContainer;
    /**
     * Starts at 0, which is no named state, so the constructor's first changeState(DISABLE) always
     * runs.
     */
    @State
    public int state;

    public static final int BUBBLE_TIME = 10; //限时提示气泡出现时间

    public ReadQuizProgressHelper(View rootView) {
        this.rootView = rootView;
        progressBar = rootView.findViewById(R.id.countdown_progress);
        limitText = rootView.findViewById(R.id.limit_text);
        tipText = rootView.findViewById(R.id.countdown_tip);
        countdownContainer = rootView.findViewById(R.id.countdown_container);

        progressBar.setProgressColor(DisplayUtil.getColor(R.color.orange_FF));
        progressBar.setProgressBackgroundColor(DisplayUtil.getColor(R.color.gray_CF));
        progressBar.setStrokeWidth(DisplayUtil.dp2px(3));
        progressBar.setCircleHead(true);
        changeState(State.DISABLE);
    }

    public void changeState(@State int state) {
        // Skipping a repeated state keeps tick() from setting the same colours and text again
        // every second.
        if(state == this.state) return;
        switch (state) {
            case State.COUNT:
                // Only COUNT makes the container visible. OVER changes colours and text but leaves
                // visibility as it was.
                countdownContainer.setVisibility(View.VISIBLE);
                progressBar.setProgressColor(DisplayUtil.getColor(R.color.orange_FF));
                progressBar.setProgressBackgroundColor(DisplayUtil.getColor(R.color.black_alpha_10));
                limitText.setTextColor(DisplayUtil.getColor(R.color.black));
                tipText.setText(R.string.read_quiz_tick_tip);
                break;
            case State.OVER:
                tipText.setText(R.string.read_quiz_tick_over);
                limitText.setTextColor(DisplayUtil.getColor(R.color.red_f6));
                progressBar.setProgressColor(DisplayUtil.getColor(R.color.red_f6));
                progressBar.setProgressBackgroundColor(DisplayUtil.getColor(R.color.red_f6));
                break;
            case State.DISABLE:
                countdownContainer.setVisibility(View.GONE);
                break;
        }
        this.state = state;
    }

    public void enterReadMode() {
        // Brings the container in front of its siblings, so the part pulled up by the negative
        // margin is drawn on top.
        countdownContainer.bringToFront();
        RelativeLayout.LayoutParams lytParams = (RelativeLayout.LayoutParams) countdownContainer.getLayoutParams();
        lytParams.topMargin = DisplayUtil.dp2px(-30);
        countdownContainer.setLayoutParams(lytParams);
    }

    public void exitReadMode() {
        RelativeLayout.LayoutParams lytParams = (RelativeLayout.LayoutParams) countdownContainer.getLayoutParams();
        // Puts back a 10dp top margin in place of the -30dp one set by enterReadMode().
        lytParams.topMargin = DisplayUtil.dp2px(10);
        countdownContainer.setLayoutParams(lytParams);
    }

    //提示气泡
    public void showTipsBubble() {
        ImageView bubbleView = new ImageView(rootView.getContext());
        RelativeLayout.LayoutParams lytParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sits the bubble to the left of the countdown container, with both tops lined up.
        lytParams.addRule(RelativeLayout.LEFT_OF, R.id.countdown_container);
        lytParams.addRule(RelativeLayout.ALIGN_TOP, R.id.countdown_container);
        bubbleView.setLayoutParams(lytParams);
        bubbleView.setImageResource(R.drawable.bubble_read_quiz_limit);
        ((ViewGroup)rootView).addView(bubbleView);
        // Each call adds its own bubble and schedules its own removal, so several calls can show
        // several bubbles at once.
        bubbleView.postDelayed(() -> {
            removeBubbleView(bubbleView);
        }, 5000);
    }

    private void removeBubbleView(ImageView bubbleView) {
        ((ViewGroup)rootView).removeView(bubbleView);
    }

    @SuppressLint("SetTextI18n")
    public void tick(int remainingTime, int limitTime) {
        // Zero or less means time is over. Counting goes on past zero, and the absolute value
        // below shows the overtime.
        if (remainingTime <= 0) {
            changeState(State.OVER);
        } else {
            changeState(State.COUNT);
        }
        // Example: 30 left of 120 gives 0.25. At -15 the ring shows 0.125 and the label shows the
        // overtime as 00:15.
        progressBar.setProgress((float) Math.abs(remainingTime) / limitTime);
        limitText.setText(DateUtils.formatElapsedTime(Math.abs(remainingTime)));
    }

}
