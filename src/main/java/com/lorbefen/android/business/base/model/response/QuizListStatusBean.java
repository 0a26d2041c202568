/*
 * Extends DefaultResponse with a data field that carries a QuizListStatusBeanData status set.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class QuizListStatusBean extends DefaultResponse {
    private static final long serialVersionUID = 8033240923904980171L;
    public QuizListStatusBeanData data;
}
