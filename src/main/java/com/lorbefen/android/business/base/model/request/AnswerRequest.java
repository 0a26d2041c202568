/*
 * Answer to one question snapshot; answerType takes SKIP (1) or MEDIA (2), and since AnswerType
 * has SOURCE retention, nothing checks the value at runtime.
 */
package com.lorbefen.android.business.base.model.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AnswerRequest {
    public int questionSnapshotId;
    public long duration;
    public @AnswerType int answerType;
    public String answerContent;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnswerType {
        int SKIP = 1;
        int MEDIA = 2;
    }
}
