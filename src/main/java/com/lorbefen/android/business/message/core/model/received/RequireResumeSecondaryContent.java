/*
 * The second part of a resume request: a title plus two ResumeButton entries, one to send a resume
 * and one to reject.
 */
package com.lorbefen.android.business.message.core.model.received;

import java.io.Serializable;

public class RequireResumeSecondaryContent implements Serializable {
    private static final long serialVersionUID = 7540546166032737817L;

    public String title;
    public ResumeButton sendButton;
    public ResumeButton rejectButton;
}
