/*
 * Plain data holder bundling interviewId, an answers list, questionSeal and an integer subject.
 */
package com.lorbefen.android.business.base.model.request;

import java.util.List;

public class AnswerCommitRequest {
    public String interviewId;
    public List<AnswerRequest> answers;
    public String questionSeal;
    public int subject;
}
