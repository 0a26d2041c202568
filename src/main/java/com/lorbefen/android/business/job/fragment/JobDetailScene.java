/*
 * Defines the allowed string values for a job detail scene, so lint can flag annotated strings
 * that use other values.
 */
package com.lorbefen.android.business.job.fragment;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps the annotation out of compiled classes, so values are checked only by
 * lint and never at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({JobDetailScene.INTERVIEW_COMPLETE, JobDetailScene.INTERVIEW_PROCEED, JobDetailScene.MESSAGE_CARD_INVITE, JobDetailScene.MESSAGE_CARD_JOB})
public @interface JobDetailScene {

    /**
     * 我的面试列表进行中的job
     */
    String INTERVIEW_PROCEED = "my_interview";

    /**
     * 我的面试列表已完成的job
     */
    String INTERVIEW_COMPLETE = "my_interview_history";

    /**
     * 聊天过程中系统message(邀请卡片)
     */
    String MESSAGE_CARD_INVITE = "chat_job_invite";

    /**
     * 聊天过程中系统message(岗位卡片)
     */
    String MESSAGE_CARD_JOB = "chat_job_detail";
}
