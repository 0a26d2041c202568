/*
 * Callback contract with four methods; two report a finished send with its résumé data or an id,
 * and one passes a job id.
 */
package com.lorbefen.android.business.message.chat.bottom;

import com.lorbefen.android.business.base.model.response.ResumeBeanData;

public interface BottomFuncCallback {
    // 获取简历
    void onRequestResume();

    // 发送简历
    void onSendResumeFinished(ResumeBeanData resumeBeanData);

    // 职位推荐
    void onSendJob(int jobId);

    // 邀请面试
    void onSendInterviewFinished(int imid);
}
