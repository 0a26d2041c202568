/*
 * Request naming the resume to delete by its long id.
 */
package com.lorbefen.android.business.base.model.request;

public class DeleteResumeRequest{
    public long id;
}
