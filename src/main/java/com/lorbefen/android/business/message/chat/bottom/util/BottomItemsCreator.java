/*
 * Builds the bottom-bar action lists for each user identity, tagging each entry with one of the
 * ITEM_TYPE codes below. Every call returns a new mutable list, so callers may change it without
 * affecting later calls.
 */
package com.lorbefen.android.business.message.chat.bottom.util;

import com.lorbefen.android.R;
import com.lorbefen.android.business.message.chat.bottom.model.BottomBarItem;

import java.util.ArrayList;
import java.util.List;

public class BottomItemsCreator {

    /**
     * These codes go into BottomBarItem.type, and the employer and employee lists share none of
     * them.
     */
    public static final int ITEM_TYPE_RESUME_SEND = 0; // 发送简历
    public static final int ITEM_TYPE_RESUME_REQUEST = 1; // 索要简历
    public static final int ITEM_TYPE_INTERVIEW_SEND = 2; // 面试邀请
    public static final int ITEM_TYPE_JOB_SEND = 3; // 岗位分享

    /**
     * Employer list in display order: request resume, send interview invitation, share job.
     */
    public static List<BottomBarItem> createEmployerItems() {
        List<BottomBarItem> items = new ArrayList<>();
        items.add(new BottomBarItem(ITEM_TYPE_RESUME_REQUEST, R.drawable.ic_resume_request, R.string.resume_request));
        items.add(new BottomBarItem(ITEM_TYPE_INTERVIEW_SEND, R.drawable.ic_interview_send, R.string.interview_send));
        items.add(new BottomBarItem(ITEM_TYPE_JOB_SEND, R.drawable.ic_job_send, R.string.job_send));
        return items;
    }

    /**
     * Employees get only the send-resume action.
     */
    public static List<BottomBarItem> createEmployeeItems() {
        List<BottomBarItem> items = new ArrayList<>();
        items.add(new BottomBarItem(ITEM_TYPE_RESUME_SEND, R.drawable.ic_resume_send, R.string.resume_send));
        return items;
    }
}
