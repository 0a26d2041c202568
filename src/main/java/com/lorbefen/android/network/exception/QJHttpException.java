/*
 * Exception carrying a numeric code and a message meant for display. The one-argument constructor
 * uses CODE_UNKNOWN and the cause's message, which is null when there is no cause. getMessage
 * returns the stored message rather than the superclass value.
 */
package com.lorbefen.android.network.exception;

/**
 * des: 网络请求异常，code 为服务端返回的错误码（本地错误时为自定义码），message 为可直接展示的错误信息
 */
public class QJHttpException extends Exception {

    // 网络/未知错误（未拿到服务端错误码）
    public static final int CODE_UNKNOWN = -1;

    public final int code;
    public final String message;

    public QJHttpException(Throwable throwable) {
        // With a null throwable, both the message and the cause are null.
        this(throwable, CODE_UNKNOWN, throwable != null ? throwable.getMessage() : null);
    }

    public QJHttpException(Throwable throwable, int code, String message) {
        super(message, throwable);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
