/*
 * Lists three request kinds, GET, POST and UPLOAD, as enum constants.
 */
package com.lorbefen.android.network.config;

public enum QJHttpMethod {
    GET,
    POST,
    UPLOAD;

    QJHttpMethod() {

    }
}
