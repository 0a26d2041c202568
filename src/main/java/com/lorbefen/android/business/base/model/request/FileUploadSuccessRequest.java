/*
 * Reports a finished file upload with its path and name.
 */
package com.lorbefen.android.business.base.model.request;

public class FileUploadSuccessRequest {
    public String path;
    public String name;
}
