/*
 * Holds the tip text for the first part of a resume request, which RequireResumeReceivedMessage
 * carries.
 */
package com.lorbefen.android.business.message.core.model.received;

import java.io.Serializable;

public class RequireResumePrimaryContent implements Serializable {
    private static final long serialVersionUID = 6249145003455424424L;

    public String tip;
}
