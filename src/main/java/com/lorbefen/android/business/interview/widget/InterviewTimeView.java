/*
 * Text widget that shows one deadline or start-time sentence with the time part colored orange.
 * bindData chooses between the timed format and the general format based on the item.
 * changeStartTime rebuilds the timed start sentence from a bare timestamp. In both methods, the
 * colored range starts at character 2 and spans the length of the formatted time.
 */
package com.lorbefen.android.business.interview.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewTimeStatus;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;

public class InterviewTimeView extends AbstractWidget {

    public TextView timeText;

    public InterviewTimeView(@NonNull Context context) {
        this(context, null);
    }

    public InterviewTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterviewTimeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InterviewTimeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // initView is called here directly so that timeText is found by the end of construction.
        initView();
    }

    @Override
    public int layout() {
        return R.layout.widget_interview_time;
    }

    @Override
    public void initView() {
        super.initView();
        timeText = findViewById(R.id.interviewTimeText);
    }

    public void bindData(InterviewItemBean interviewModelBean, int isEnable) {
        String timeString;
        String cutOffTimeTips;
        String intactColorText;
        // A timed interview that cannot be entered directly shows its end time when isEnable is
        // above 0 and its start time otherwise; all other cases show the deadline with the general
        // string.
        if (interviewModelBean.interviewType == InterviewTimeStatus.TIMED_INTERVIEW.getStatus() && !interviewModelBean.directInterviewEnable) {
            timeString = isEnable > 0 ? TimeUtils.formatScheduleInterviewEndTime(interviewModelBean.deadLineTimeStamp) : TimeUtils.formatScheduleInterviewStartTime(interviewModelBean.timedInterviewStartTime);
            cutOffTimeTips = getResources().getString(isEnable > 0 ? R.string.interview_schedule_deadline_end : R.string.interview_schedule_deadline_start, timeString);
        } else {
            timeString = TimeUtils.formatAsyncInterviewStartTime(interviewModelBean.deadLineTimeStamp);
            cutOffTimeTips = getResources().getString(R.string.interview_schedule_deadline_none, timeString);
        }
        intactColorText = cutOffTimeTips;
        SpannableStringBuilder builder = new SpannableStringBuilder(intactColorText);
        int textColor = getResources().getColor(R.color.orange_FF);
        // Assumes each formatted sentence puts the time right after two leading characters; for an
        // 11-character time, the range passed is 2 to 13.
        int spacingCount = 2;
        ViewUtil.updateTextColor(builder, textColor, spacingCount, spacingCount + timeString.length());
        timeText.setText(builder);
    }

    /**
     * Gives the same output as the timed, not-enabled branch of bindData, but takes only a start
     * timestamp.
     */
    public void changeStartTime(long startTime) {
        String timeString = TimeUtils.formatScheduleInterviewStartTime(startTime);
        String intactColorText = getResources().getString(R.string.interview_schedule_deadline_start, timeString);
        SpannableStringBuilder builder = new SpannableStringBuilder(intactColorText);
        ViewUtil.updateTextColor(builder, getResources().getColor(R.color.orange_FF), 2, 2 + timeString.length());
        timeText.setText(builder);
    }
}
