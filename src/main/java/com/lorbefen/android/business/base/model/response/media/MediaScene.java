/*
 * Lists the media scenes, each paired with the string getType returns; for example USERxVIDEO
 * yields "USER_VIDEO" and CV yields "CV".
 */
package com.lorbefen.android.business.base.model.response.media;

public enum MediaScene {
    USERxVIDEO("USER_VIDEO"),
    USERxPUBLIC("USER_PUBLIC"),
    USERxPRIVATE("USER_PRIVATE"),
    COMPANYxVIDEO("COMPANY_VIDEO"),
    COMPANYxPUBLIC("COMPANY_PUBLIC"),
    COMPANYxPRIVATE("COMPANY_PRIVATE"),
    VIDEOxCOVER("VIDEO_COVER"),
    CV("CV"),
    QUESTION("QUESTION"),
    ANSWER("ANSWER"),
    ANSWER_ATTACHMENT("ANSWER_ATTACHMENT");

    private final String type;

    MediaScene(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
