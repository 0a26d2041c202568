/*
 * Holds the job, interview, company and scene values a job detail screen is opened with, built
 * through Lombok's builder.
 */
package com.lorbefen.android.business.job.fragment;

import lombok.AllArgsConstructor;
import lombok.Builder;

@Builder
@AllArgsConstructor
public class JobDetailLaunchInfo {

    public long jobId;
    public int interviewId;
    public int companyId;
    public int questionVersion;
    @JobDetailScene
    public String scene;
    public int rejectCount;
}
