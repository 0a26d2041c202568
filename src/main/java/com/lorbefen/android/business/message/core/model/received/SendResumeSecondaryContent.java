/*
 * Second part of a sent-resume message: the resume's name, id and fileType, with its own click
 * label and URL; cvId appears in the primary part as well.
 */
package com.lorbefen.android.business.message.core.model.received;

import java.io.Serializable;

public class SendResumeSecondaryContent implements Serializable {
    private static final long serialVersionUID = -2317217398935664271L;

    public String cvName;
    public String clickUrl;
    public String clickText;
    public int cvId;
    public String fileType;
}
