/*
 * Plain mutable holder for one question set's title, id, description, type and status codes, and
 * its total and answered counts.
 */
package com.lorbefen.android.business.base.model.response;

public class QuestionTypeBean {
    public String title;
    public int questionSetId;
    public String description;
    public int questionType;
    public int questionStatus;
    public int totalCount;
    public int answeredCount;
}
