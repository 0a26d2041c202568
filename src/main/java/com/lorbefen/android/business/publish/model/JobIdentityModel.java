/*
 * Holds a job identity (company, title, start and end time) whose equality and hash depend on
 * jobIdentityId alone.
 */
package com.lorbefen.android.business.publish.model;

import java.util.Objects;

public class JobIdentityModel {
    public Long jobIdentityId;

    public long jobStartTime;

    public long jobEndTime;

    public String companyName;

    public String jobTitle;

    public JobIdentityModel(Long jobIdentityId) {
        this.jobIdentityId = jobIdentityId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JobIdentityModel)) {
            return false;
        }

        JobIdentityModel model = (JobIdentityModel) o;
        // Equal when both ids are null, or both are non-null with the same intValue; e.g. 5 and 5
        // are equal, while 5 and null or 5 and 6 are not. Company, title and times are ignored.
        return !((jobIdentityId == null || model.jobIdentityId == null || jobIdentityId.intValue() != model.jobIdentityId.intValue()) && (jobIdentityId != null || model.jobIdentityId != null));
    }

    public String getCompanyName() {
        return companyName;
    }

    public long getJobEndTime() {
        return jobEndTime;
    }

    public Long getJobIdentityId() {
        return jobIdentityId;
    }

    public long getJobStartTime() {
        return jobStartTime;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    @Override
    public int hashCode() {
        // Hashes only jobIdentityId, the one field equals compares.
        return Objects.hash(jobIdentityId);
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setJobEndTime(long jobEndTime) {
        this.jobEndTime = jobEndTime;
    }

    public void setJobIdentityId(Long jobIdentityId) {
        this.jobIdentityId = jobIdentityId;
    }

    public void setJobStartTime(long jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
}
