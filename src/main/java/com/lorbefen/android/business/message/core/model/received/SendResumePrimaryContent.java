/*
 * First part of a sent-resume message: the resume id cvId, a tip, and a click label with its URL.
 */
package com.lorbefen.android.business.message.core.model.received;

import java.io.Serializable;

public class SendResumePrimaryContent implements Serializable {
    private static final long serialVersionUID = 5027918999215057906L;

    public int cvId;
    public String tip;
    public String clickUrl;
    public String clickText;
}
