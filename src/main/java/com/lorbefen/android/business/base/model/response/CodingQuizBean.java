/*
 * Response wrapping a CodingQuizBeanData payload in its public data field.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class CodingQuizBean extends DefaultResponse {

    private static final long serialVersionUID = -2224361519718653189L;
    public CodingQuizBeanData data;

}
