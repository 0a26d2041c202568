/*
 * Download states, each storing an explicit int code for getStatus, so reordering the constants
 * keeps the codes.
 */
package com.lorbefen.android.business.base.model.response;

public enum DownloadStatus {
    IDLE(0), SUCCESS(1), FAILURE(2);
    private final int status;

    DownloadStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
