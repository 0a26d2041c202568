/*
 * Request kinds from which HttpClientWrapper.create picks an OkHttp client.
 */
package com.lorbefen.android.network.config;

public enum QJHttpType {
    IMAGE,
    COMMON,
    UPLOAD,
    LOG;

    QJHttpType() {

    }
}
