/*
 * Plain holder of interview, job, duration and room values that the category answer presenter
 * reads.
 */
package com.lorbefen.android.business.interview.category;

public class CategoryDataHolder {
    public String interviewId;
    public long jobID;
    public String jobTitle;
    public int answerDuration;
    public String roomType;
}
