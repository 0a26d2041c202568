/*
 * Plain data holder for three strings: eventType, videoId and extend.
 */
package com.lorbefen.android.business.base.model.request;

public class UploadSuccessRequest {
    public String eventType;
    public String videoId;
    public String extend;
}
