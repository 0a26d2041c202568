/*
 * Decides whether a failed slaver runs again, counting retries per slaver id in mRetryMap and
 * capping them by how the failure is classified. An error code of zero or above goes through
 * retryMaxCount, which inspects the cause and HTTP status and also rewrites the code into a
 * negative category. A code that is already negative is mapped directly by
 * retryMaxCountForErrorCode. A yes answer blocks the calling thread for one second before
 * returning.
 */
package com.lorbefen.android.download;

import android.os.SystemClock;
import android.util.ArrayMap;
import android.util.Log;

import com.lorbefen.android.utils.NetworkUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class SimpleSlaverRetryStrategy implements ISlaverRetryStrategy {
    /**
     * Slaver id to the number of retries already granted. The entry is removed once the cap is
     * reached, so a later failure with the same id starts again from zero.
     */
    public ArrayMap<Integer, Integer> mRetryMap = new ArrayMap<>();

    @Override
    public String toString() {
        return "SimpleSlaverRetryStrategy{" +
                "mRetryMap=" + mRetryMap +
                '}';
    }

    @Override
    public boolean checkFileFirst() {
        return false;
    }

    @Override
    public boolean shouldRetrySlaver(AdvanceDownloadSlaver slaver) {
        int count = mRetryMap.containsKey(slaver.getId()) ? mRetryMap.get(slaver.getId()) : 0;
        AdvanceDownloadException exception = slaver.getException();
        // The default cap, kept when there is no exception or the classifiers match nothing.
        int maxRetry = 3;
        if (exception != null) {
            if (exception.getErrorCode() < 0) {
                maxRetry = retryMaxCountForErrorCode(exception, maxRetry);
            } else {
                maxRetry = retryMaxCount(exception, maxRetry);
            }
        }

        // Example: with a cap of 1, the first failure sees count 0, is retried and stores 1; the
        // next failure sees 1 >= 1, gives up and drops the entry. A cap of 0 never retries.
        if (count >= maxRetry) {
            mRetryMap.remove(slaver.getId());
            return false;
        } else {
            mRetryMap.put(slaver.getId(), count + 1);
            Log.i("AdvanceDownloadT", "after sleep " + 1000 + " slaver connection will retry at " + (count + 1) + " times of " + maxRetry + ", url:" + slaver.getUrl());
            // Sleeps on the caller's thread, delaying the rerun by one second.
            SystemClock.sleep(1000);
            return true;
        }
    }

    /**
     * Besides returning the cap, sets a negative error code on the exception as a side effect.
     */
    public final int retryMaxCount(AdvanceDownloadException exception, int maxRetry) {
        if (exception == null) {
            return maxRetry;
        }
        Throwable throwable = exception.getCause();
        if (throwable instanceof UnknownHostException
                || throwable instanceof ConnectException
                || throwable instanceof ConnectTimeoutException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof SocketException) {
            // Connection, DNS and socket failures are grouped as -9001 with three retries.
            maxRetry = 3;
            exception.setErrorCode(-9001);
        } else if (throwable instanceof FileNotFoundException) {
            // A 403 gets no retry; other 4xx statuses except 408 get one.
            if (exception.getHttpResponseCode() == 403) {
                maxRetry = 0;
                exception.setErrorCode(-9002);
            } else if (exception.getHttpResponseCode() >= 400 && exception.getHttpResponseCode() <= 499
                    && exception.getHttpResponseCode() != 408) {
                maxRetry = 1;
                exception.setErrorCode(-9002);
            } else {
                // Any other status is stored negated; for example, 408 becomes -408, with three
                // retries.
                exception.setErrorCode(-exception.getHttpResponseCode());
                maxRetry = 3;
            }
        } else if (throwable instanceof IOException) {
            // A full disk is detected from the exception's text and is not retried.
            String exceptionString = exception.toString();
            if (exceptionString.indexOf("No space left") >= 0 || exceptionString.indexOf("No Space Left") >= 0) {
                maxRetry = 0;
                exception.setErrorCode(-9011);
            } else {
                if (exception.getHttpResponseCode() == 401 || exception.getHttpResponseCode() == 403) {
                    maxRetry = 3;
                    exception.setErrorCode(-9003);
                } else {
                    // Other I/O failures are split by live connectivity: -9001 when offline, -9004
                    // when online.
                    if (!NetworkUtils.isNetworkConnectedRealTime()) {
                        exception.setErrorCode(-9001);
                    } else {
                        exception.setErrorCode(-9004);
                    }
                    maxRetry = 3;
                }
            }
        } else if (throwable != null) {
            // Any other cause becomes -9009 with one retry; a null cause leaves both the code and
            // the cap unchanged.
            exception.setErrorCode(-9009);
            maxRetry = 1;
        }
        return maxRetry;
    }

    /**
     * Codes not listed keep the cap passed in, which is 3 from shouldRetrySlaver.
     */
    public final int retryMaxCountForErrorCode(AdvanceDownloadException exception, int maxRetry) {
        if (exception.getErrorCode() == -9011
                || exception.getErrorCode() == -9002) {
            maxRetry = 0;
        } else if (exception.getErrorCode() == -9001
                || exception.getErrorCode() == -9003
                || exception.getErrorCode() == -9004
                || exception.getErrorCode() == -9007) {
            maxRetry = 3;
        } else if (exception.getErrorCode() == -9010
                || exception.getErrorCode() == -2001) {
            maxRetry = 1;
        } else if (exception.getErrorCode() == -2062
                || exception.getErrorCode() == -2063) {
            maxRetry = 3;
        } else if (exception.getErrorCode() == -2064) {
            maxRetry = 1;
        } else if (exception.getErrorCode() == -2100) {
            maxRetry = 3;
        } else if (exception.getErrorCode() == -9009
                || exception.getErrorCode() == -9030
                || exception.getErrorCode() == -9031) {
            maxRetry = 1;
        }
        return maxRetry;
    }
}
