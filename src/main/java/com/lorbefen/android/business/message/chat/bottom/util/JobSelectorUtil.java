/*
 * Converts a job-list response into selectable JobItem rows. It copies the given target and resume
 * ids into every row and marks only the first row as selected.
 */
package com.lorbefen.android.business.message.chat.bottom.util;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.model.response.JobListResponse;
import com.lorbefen.android.business.message.chat.bottom.model.JobItem;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.List;

public class JobSelectorUtil {

    @NonNull
    public static List<JobItem> listJobItems(@NonNull JobListResponse response, int targetId, int resumeId) {
        List<JobItem> jobItems = new ArrayList<>();
        // response.data is read without a check, so it must be non-null. The early return still
        // gives a fresh non-null list.
        if (FP.empty(response.data.jobs)) {
            return jobItems;
        }
        for (int i = 0; i < response.data.jobs.size(); i++) {
            JobListResponse.Job job = response.data.jobs.get(i);
            JobItem jobItem = new JobItem();
            jobItem.targetUserId = targetId;
            jobItem.resumeId = resumeId;
            jobItem.jobId = job.jobId;
            jobItem.title = job.title;
            // Example: Shanghai, Bachelor, 3 years and 10k give "Shanghai | Bachelor | 3 years |
            // 10k"; a null field shows up as "null".
            jobItem.info = job.location
                + " | "
                + job.education
                + " | "
                + job.experience
                + " | "
                + job.salary;
            // With three jobs, select comes out as true, false, false.
            jobItem.select = i == 0;
            jobItems.add(jobItem);
        }
        return jobItems;
    }
}
