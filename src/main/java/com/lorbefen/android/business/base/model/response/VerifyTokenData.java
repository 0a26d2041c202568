/*
 * Serializable holder of a single authToken string.
 */
package com.lorbefen.android.business.base.model.response;

import java.io.Serializable;

public class VerifyTokenData implements Serializable {

    private static final long serialVersionUID = 5839453854307705129L;

    public String  authToken;

}
