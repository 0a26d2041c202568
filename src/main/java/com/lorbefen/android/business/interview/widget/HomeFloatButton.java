/*
 * Draws a two-tab switcher with an interview tab and a mine tab. Each tab's click handler notifies
 * an optional HomeFloatButtonCallback. It then restyles both tabs, so the tapped one shows white
 * text with its enable icon and the other shows gray_99 text with its disable icon. The callback
 * is set through setListener and may be null; taps then only restyle the tabs. Every click is also
 * reported to the Sensors Data tracker.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HomeFloatButton extends AbstractWidget {

    public FrameLayout interviewLayout;
    public TextView interviewText;
    public FrameLayout mineLayout;
    public TextView mineText;
    /**
     * Null until setListener is called; both click handlers check for null before calling it.
     */
    public HomeFloatButtonCallback callback;

    public interface HomeFloatButtonCallback {
        void onInterviewBtnClicked();

        void onMineBtnClicked();
    }

    public HomeFloatButton(Context context) {
        super(context);
    }

    public HomeFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeFloatButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_home_btn;
    }

    @Override
    public void initView() {
        super.initView();
        interviewText = findViewById(R.id.homeBtnInterview);
        interviewLayout = findViewById(R.id.homeBtnInterviewLayout);
        // This handler reads mineText, which is assigned a few lines below. That works because the
        // handler runs only on a click, after initView has finished.
        interviewLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (callback != null) {
                    // The callback fires before the restyling, so code inside it still sees the
                    // previous tab colours and icons.
                    callback.onInterviewBtnClicked();
                }
                interviewText.setTextColor(getResources().getColor(R.color.white));
                // Only the top compound drawable is given, which puts the icon above the label and
                // clears the other three sides.
                interviewText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.home_btn_interview_enable),
                        null,
                        null);
                mineText.setTextColor(getResources().getColor(R.color.gray_99));
                mineText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.home_btn_mine_disable),
                        null,
                        null);
                // Sends the click to Sensors Data auto-tracking, which matches the
                // SensorsDataInstrumented annotation on this method.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mineText = findViewById(R.id.homeBtnMine);
        mineLayout = findViewById(R.id.homeBtnMineLayout);
        // Mirrors the interview handler with the roles swapped: mine becomes white with its enable
        // icon, and interview becomes gray_99 with its disable icon.
        mineLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (callback != null) {
                    callback.onMineBtnClicked();
                }
                mineText.setTextColor(getResources().getColor(R.color.white));
                mineText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.home_btn_mine_enable),
                        null,
                        null);
                interviewText.setTextColor(getResources().getColor(R.color.gray_99));
                interviewText.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.home_btn_interview_disable),
                        null,
                        null);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null stops notifications, but the tabs still restyle
     * on click.
     */
    public void setListener(HomeFloatButtonCallback callback) {
        this.callback = callback;
    }

}
