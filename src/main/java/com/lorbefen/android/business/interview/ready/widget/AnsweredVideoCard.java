/*
 * Shows one answered interview question as a card with the question text, a cover image and a
 * duration taken from the locally stored answer media, plus an optimize button. layout() names the
 * layout resource, and initView() looks up the child views, attaches the click listener and sizes
 * the cover. bind() must run after initView(), since it writes into those views. The button's
 * listener only logs the click and reports it to the analytics helper.
 */
package com.lorbefen.android.business.interview.ready.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AnsweredVideoCard extends AbstractWidget {

    public TextView title;
    public ImageView cover;
    public TextView duration;
    public TextView optimizeButton;

    public AnsweredVideoCard(Context context) {
        this(context, null);
    }

    public AnsweredVideoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsweredVideoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AnsweredVideoCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_interview_ready_item_answered_question_video;
    }

    @Override
    public void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.answeredQuestionItemVideoTitle);
        cover = (ImageView) findViewById(R.id.answeredQuestionItemVideoCover);
        duration = (TextView) findViewById(R.id.answeredQuestionItemVideoDuration);

        optimizeButton = (TextView) findViewById(R.id.answeredQuestionItemVideoOptimizeBtn);
        optimizeButton.setOnClickListener(mOptimizeClickListener);

        // Two columns: screen width minus both side paddings and the gap between items
        ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
        int itemWidth = (DisplayUtil.getScreenWidth()
                - DisplayUtil.dp2px(10.0f) * 2
                - DisplayUtil.dp2px(4.0f)) / 2;
        layoutParams.width = itemWidth;
        // The cover keeps a 1:1.3 width-to-height ratio. For example, on a 1080px-wide screen
        // where 10dp is 30px and 4dp is 12px, the width is (1080 - 60 - 12) / 2 = 504 and the
        // height is 655.2, truncated to 655.
        layoutParams.height = (int) (itemWidth * 1.3f);
    }

    public void bind(@NonNull InterviewQuestionBean.InterviewQuestionData.Question question) {
        // Without answer media, the cover and duration are left untouched and keep whatever they
        // showed before. Only the title is updated.
        if (question.answerMedia != null) {
            ImageBinder.bind(cover, question.answerMedia.mediaLocalPath);
            // The duration is read from the local media file on every bind rather than taken from
            // the bean.
            duration.setText(TimeUtils.formatDurationTime(MediaUtils.getMediaDuration(question.answerMedia.mediaLocalPath)));
        }
        title.setText(question.questionContent);
    }

    public final View.OnClickListener mOptimizeClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            LogUtil.d("AnsweredVideoCard", "mOptimizeBtnClickListener:onClick");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
