/*
 * Request body identifying the interview to cancel by its int id.
 */
package com.lorbefen.android.business.base.model.request;

public class CancelInterviewRequest {
    public int interviewId;
}
