/*
 * Serializable holder for a numeric code, a success flag and a message, with public fields set
 * directly and no checks.
 */
package com.lorbefen.android.network.response;

import java.io.Serializable;

/**
 * des: 默认的response
 */
public class DefaultResponse implements Serializable {

    private static final long serialVersionUID = -462558882476279930L;

    public int code;
    public boolean success;
    public String message;
}
