/*
 * Builds the default three-step progress list for the interview-record row, with each step's text
 * taken from string resources. The stroke flags link the steps: the first has only a right stroke,
 * the middle has both, and the last has only a left one. Every step starts unfinished.
 */
package com.lorbefen.android.business.interview.history.util;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.interview.history.data.InterviewRecorderBean;
import com.lorbefen.android.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class InterviewRecorderCreator {
    @NonNull
    public static List<InterviewRecorderBean> createNormalRecorders() {
        List<InterviewRecorderBean> data = new ArrayList<>();
        // 第一步
        InterviewRecorderBean firstStep = new InterviewRecorderBean();
        firstStep.setDescribe(DisplayUtil.getString(R.string.recorderFirstStep));
        firstStep.setShowLeftStroke(false);
        firstStep.setShowRightStroke(true);
        // Every step starts unfinished here; real progress comes later from the logs passed to the
        // adapter.
        firstStep.setFinished(false);

        // 第二步
        InterviewRecorderBean secondStep = new InterviewRecorderBean();
        secondStep.setDescribe(DisplayUtil.getString(R.string.recorderSecondStep));
        secondStep.setShowLeftStroke(true);
        secondStep.setShowRightStroke(true);
        secondStep.setFinished(false);

        // 第三步
        InterviewRecorderBean thirdStep = new InterviewRecorderBean();
        thirdStep.setDescribe(DisplayUtil.getString(R.string.recorderThirdStep));
        thirdStep.setShowLeftStroke(true);
        thirdStep.setShowRightStroke(false);
        thirdStep.setFinished(false);

        // The order in which the steps are added is the order in which they are shown, so the
        // stroke flags only line up in this order.
        data.add(firstStep);
        data.add(secondStep);
        data.add(thirdStep);

        return data;
    }
}
