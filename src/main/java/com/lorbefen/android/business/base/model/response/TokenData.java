/*
 * Serializable holder of two long values, id and exp.
 */
package com.lorbefen.android.business.base.model.response;

import java.io.Serializable;

public class TokenData implements Serializable {

    private static final long serialVersionUID = 2115996973263501633L;

    public long id;
    public long exp;
}
