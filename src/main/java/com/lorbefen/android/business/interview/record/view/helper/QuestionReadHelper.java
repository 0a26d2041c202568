/*
 * Shows a question reading page over rootView, inflating it from a ViewStub on first use and
 * reusing it afterwards, and reports the close and read-done buttons to the given listener.
 */
package com.lorbefen.android.business.interview.record.view.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class QuestionReadHelper {

    public interface AnswerListener {
        void onCloseClick();
        void onReadOverClick();
    }

    public final View rootView;
    public View pageView;

    public QuestionReadHelper(View rootView) {
        this.rootView = rootView;
    }

    public void openView(String title, String content, AnswerListener listener) {
        ViewStub viewStub = rootView.findViewById(R.id.read_question_page_stub);
        // After its first inflate the stub is replaced in the hierarchy and can no longer be
        // found, so later calls look the page up by its own id.
        if (viewStub != null) {
            pageView = viewStub.inflate();
        } else {
            pageView = rootView.findViewById(R.id.read_question_page);
        }
        pageView.setVisibility(View.VISIBLE);
        // 防止穿透
        pageView.setOnTouchListener((v, event) -> true);
        View closeBtn = pageView.findViewById(R.id.close_btn);
        TextView nameView = pageView.findViewById(R.id.question_title);
        DisableAlphaButton readDoneBtn = pageView.findViewById(R.id.start_answer_btn);
        TextView tipsView = pageView.findViewById(R.id.question_content);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) closeBtn.getLayoutParams();
        layoutParams.topMargin = DisplayUtil.getStatusBarHeight(closeBtn.getContext());
        nameView.setText(title);
        tipsView.setText(content);
        // Each call sets new click listeners, so only the latest listener is notified. Close only
        // notifies and leaves the page visible, while read-done hides the page before notifying.
        closeBtn.setOnClickListener(v -> {
            listener.onCloseClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        readDoneBtn.initWidth();
        readDoneBtn.setOnClickListener(v -> {
            pageView.setVisibility(View.GONE);
            listener.onReadOverClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void closePage() {
        // Does nothing when openView has never run.
        if (pageView != null) {
            pageView.setVisibility(View.GONE);
        }
    }
}
