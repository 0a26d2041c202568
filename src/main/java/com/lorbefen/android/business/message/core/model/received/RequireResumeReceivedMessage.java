/*
 * A request for a resume, split into a primary part holding a tip and a secondary part holding a
 * title with send and reject buttons.
 */
package com.lorbefen.android.business.message.core.model.received;

public class RequireResumeReceivedMessage extends ReceivedMessage {
    private static final long serialVersionUID = 3198634447885777976L;

    public RequireResumePrimaryContent primaryContent;
    public RequireResumeSecondaryContent secondaryContent;
}
