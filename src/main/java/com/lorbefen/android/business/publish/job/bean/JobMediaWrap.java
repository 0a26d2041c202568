package com.lorbefen.android.business.publish.job.bean;

import com.lorbefen.android.business.base.model.webview.JobMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个任务 (taskId) 下编辑好的职位宣传媒体, 由 JobMediaManager 按 taskId 缓存
 */
public class JobMediaWrap {

    /* 任务id */
    public String taskId;
    /* 媒体列表 (已上传的带有 mediaId) */
    public List<JobMedia> jobMedias;

    public JobMediaWrap(String taskId) {
        this.taskId = taskId;
        this.jobMedias = new ArrayList<>();
    }
}
