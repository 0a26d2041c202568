/*
 * Message-only error for uploads; as a direct Throwable subclass it must be caught or declared.
 */
package com.lorbefen.android.upload;

public class OSSException extends Throwable {
    public OSSException(String message) {
        super(message);
    }
}
