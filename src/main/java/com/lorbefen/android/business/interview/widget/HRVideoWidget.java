/*
 * Renders one pending-interview card that shows an HR video cover, a status line and a deadline.
 * The child views are looked up by id in initView(), and bind and updateInterviewProgress both
 * dereference them, so initView() must have run first. bind(Interview) takes the video entry from
 * the interviewer's self-intro media to load its cover. It asks InterviewDataUtil for the
 * interview's progress and routes the reply through onProgressChanged into
 * updateInterviewProgress, then formats the deadline timestamp into its string. The cover and
 * container frames are exposed through getters so code outside the widget can reach them.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.model.response.media.MediaType;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DrawableUtils;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.TimeUtils;

/**
 * 待进行面试 - HR说视频
 */
public class HRVideoWidget extends AbstractWidget {
    /**
     * Log tag for the warning written when no video is found and for the debug line in
     * updateInterviewProgress.
     */
    private static final String TAG = "HRVideoWidget";

    public ImageView coverImage;
    public FrameLayout coverLayout;
    public FrameLayout videoContainer;
    public ImageView statusIcon;
    public TextView statusText;
    public TextView deadlineText;

    /**
     * Each shorter constructor passes null attributes or zero style values down the chain, so only
     * the four-argument constructor reaches AbstractWidget.
     */
    public HRVideoWidget(Context context) {
        this(context, null);
    }

    public HRVideoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HRVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HRVideoWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.layout_interview_main_item_enable_video;
    }

    @Override
    public void initView() {
        super.initView();
        // These fields stay null until this method runs.
        coverLayout = findViewById(R.id.hrVideoInterviewCoverLayout);
        coverImage = findViewById(R.id.hrVideoInterviewCover);
        videoContainer = findViewById(R.id.hrVideoContainer);
        statusIcon = findViewById(R.id.hrVideoInterviewIcon);
        statusText = findViewById(R.id.hrVideoInterviewStatus);
        deadlineText = findViewById(R.id.hrVideoInterviewDeadline);
    }

    @Override
    public void bind() {
        super.bind();
    }

    public void bind(@Nullable InterviewBeanData.Interview interview) {
        if (interview != null) {
            String interviewId = String.valueOf(interview.interviewID);
            InterviewBeanData.Interviewer interviewer = interview.interviewer;
            // A null interviewer sends null media to the filter; the result is cast to Video, so
            // this relies on a VIDEO match returning that type.
            Video video = (Video) InterviewDataUtil.filterMediaByType(interviewer != null ? interviewer.interviewerSelfIntroMedia : null, MediaType.VIDEO);
            if (video != null) {
                // The portrait background drawable is handed to ImageBinder together with the
                // cover URL.
                ImageBinder.bind(coverImage, video.coverUrl, getResources().getDrawable(R.drawable.interview_input_portrait_bg));
            } else {
                // With no video entry the cover image is not touched, so it keeps whatever it
                // showed before; only a warning is logged.
                LogUtil.w(TAG, "bind-video:NULL");
            }
            // Progress is requested by the interview id as a string; whenever the utility invokes
            // the lambda, the value goes through onProgressChanged.
            InterviewDataUtil.getInterviewProgress(String.valueOf(interview.interviewID), progress -> onProgressChanged(progress));
            // TimeUtils formats the deadline timestamp, and the result fills the placeholder of
            // the deadline string resource.
            deadlineText.setText(getResources().getString(R.string.interview_main_item_enable_deadline, TimeUtils.getIMTimeFormatStr(interview.deadLineTimeStamp)));
        }
    }

    private void onProgressChanged(String progress) {
        updateInterviewProgress(progress);
    }

    /**
     * A progress value that is not empty by FP.empty is inserted into the going-status text, and
     * both the icon tint and the text colour become green_light. An empty value shows the idle
     * text, and both turn yellow_light instead.
     */
    public final void updateInterviewProgress(String progress) {
        LogUtil.d(TAG, "updateInterviewProgress-progress:" + progress);
        if (!FP.empty(progress)) {
            statusText.setText(getResources().getString(R.string.interview_main_item_enable_status_going, progress));
            statusIcon.setImageDrawable(DrawableUtils.getDyeDrawable(getContext(), R.drawable.interview_main_item_enable_status_icon,
                    getResources().getColor(R.color.green_light)));
            statusText.setTextColor(getResources().getColor(R.color.green_light));

        } else {
            statusText.setText(getResources().getString(R.string.interview_main_item_enable_status_idle));
            statusIcon.setImageDrawable(DrawableUtils.getDyeDrawable(getContext(), R.drawable.interview_main_item_enable_status_icon,
                    getResources().getColor(R.color.yellow_light)));
            statusText.setTextColor(getResources().getColor(R.color.yellow_light));
        }
    }

    /**
     * Returns the frame found in initView(); it is null before that call.
     */
    public FrameLayout getHRVideoContainer() {
        return videoContainer;
    }

    public FrameLayout getHRVideoCover() {
        return coverLayout;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
