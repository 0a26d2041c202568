/*
 * A message carrying a sent resume, split into a primary part with a tip and a secondary part
 * naming the file.
 */
package com.lorbefen.android.business.message.core.model.received;

public class SendResumeReceivedMessage extends ReceivedMessage {
    private static final long serialVersionUID = -6925810369096612841L;

    public SendResumePrimaryContent primaryContent;
    public SendResumeSecondaryContent secondaryContent;
}
