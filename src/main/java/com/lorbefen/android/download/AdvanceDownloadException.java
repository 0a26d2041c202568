/*
 * Checked exception for download failures that carries an app-defined errorCode and the server's
 * httpResponseCode, both 0 unless set. Callers build it through the newException factories. Only
 * the (httpResponseCode, errorCode, message) form sets errorCode; the others leave it 0 and set
 * either a message with a cause or a response code with a cause.
 */
package com.lorbefen.android.download;

public class AdvanceDownloadException extends Exception {
    /**
     * General failure codes sit in the -9000 range, with CODE_UNEXPECTED apart at -2100.
     */
    public static final int CODE_TIME_OUT = -9001;
    public static final int CODE_URL_EXPIRE = -9002;
    public static final int CODE_IO_ERROR = -9003;
    public static final int CODE_IO_ERROR_NO_NETWORK = -9004;
    public static final int CODE_DOWNLOAD_ERROR = -9009;
    public static final int CODE_READ_IO_ERROR = -9007;
    public static final int CODE_WRITE_IO_ERROR = -9010;
    public static final int CODE_NO_SPACE = -9011;
    public static final int CODE_COMBINE_ERROR = -9030;
    public static final int CODE_CONVERT_ERROR = -9031;
    public static final int CODE_AUDIO_DOWNLOAD_ERROR = -9032;
    public static final int CODE_RETRY_WITHOUT_EXCEPTION = -9033;
    public static final int CODE_UNKOWN_FAILED = -9034;
    public static final int CODE_UNEXPECTED = -2100;

    /**
     * Codes named after 206 and 200 responses, in the -2000 range.
     */
    public static final int CODE_206_START_ERROR = -2062;
    public static final int CODE_206_TOTAL_ERROR = -2061;
    public static final int CODE_206_PARSE_ERROR = -2063;
    public static final int CODE_206_END_ERROR = -2064;
    public static final int CODE_200_START_ERROR = -2001;
    public static final int CODE_200_END_ERROR = -2000;


    /**
     * A shared static instance with both codes 0, no cause and therefore a null message. The field
     * is not final, and its setters alter the one instance that all references see.
     */
    public static AdvanceDownloadException EMPTY_EXCEPTION = new AdvanceDownloadException(0, null);

    // error code defined by user
    public int errorCode;
    // the response code returned by server,200、206 and so on
    public int httpResponseCode;

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * toString adds the class name and, if present, the message, e.g. errorCode:-9003,
     * httpResponseCode:206, message:com.lorbefen.android.download.AdvanceDownloadException: read
     * failed.
     */
    public String getErrorString() {
        return "errorCode:" + this.errorCode + ", " + "httpResponseCode:" + this.httpResponseCode
            + ", " + "message:" + toString();
    }

    public int getHttpResponseCode() {
        return this.httpResponseCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    // ===========以下方法为创建AdvanceDownloadException===========

    public AdvanceDownloadException(String message) {
        super(message);
    }

    public AdvanceDownloadException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdvanceDownloadException(int httpResponseCode, Throwable cause) {
        // super(cause) sets the message to cause.toString(), or to null when cause is null.
        super(cause);
        this.httpResponseCode = httpResponseCode;
    }

    public static AdvanceDownloadException newException(int httpResponseCode, int errorCode,
        String message) {
        AdvanceDownloadException exception = new AdvanceDownloadException(message);
        exception.setHttpResponseCode(httpResponseCode);
        exception.setErrorCode(errorCode);
        return exception;
    }

    public static AdvanceDownloadException newException(String message, Throwable cause) {
        return new AdvanceDownloadException(message, cause);
    }

    public static AdvanceDownloadException newException(int httpResponseCode, Throwable cause) {
        return new AdvanceDownloadException(httpResponseCode, cause);
    }
}
