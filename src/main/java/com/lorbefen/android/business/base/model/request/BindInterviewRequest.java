/*
 * Serializable holder for a single invitation code string, with no behaviour.
 */
package com.lorbefen.android.business.base.model.request;

import java.io.Serializable;

public class BindInterviewRequest implements Serializable {
    public String invitationCode; // Invitation Code
}
