/*
 * Sets up a guide overlay by inflating a ViewStub. Its next button removes the overlay, tells the
 * listener that answering can start, and records the click for analytics. It also builds the tip
 * text with a smaller, grey appendix at the end.
 */
package com.lorbefen.android.business.interview.screenrecord;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ScreenRecordGuideView {
    public interface StartListener {
        void onStartAnswer();
    }

    public void initView(View rootView, StartListener listener) {
        ViewStub vsStub = rootView.findViewById(R.id.guide_stub);
        // A ViewStub can be inflated only once, so call initView once for each root view.
        View guideView = vsStub.inflate();
        View nextButton = guideView.findViewById(R.id.next_button);
        TextView tipsText = rootView.findViewById(R.id.tips_text);

        nextButton.setOnClickListener(v -> {
            ((ViewGroup) rootView).removeView(guideView);
            listener.onStartAnswer();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        String label = DisplayUtil.getString(R.string.screen_record_paint_tip_appendix);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(DisplayUtil.getString(R.string.screen_record_paint_tip) + label);
        // The span covers exactly the appendix at the end of the text. EXCLUSIVE_INCLUSIVE means
        // text added at the end also takes the grey colour.
        stringBuilder.setSpan(new ForegroundColorSpan(DisplayUtil.getResources().getColor(R.color.gray_4F)), stringBuilder.length() - label.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // With true, 14 is read as 14dp, not pixels.
        stringBuilder.setSpan(new AbsoluteSizeSpan(14,true) , stringBuilder.length() - label.length(), stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsText.setText(stringBuilder);
    }
}
