/*
 * Callback contract that reports progress so far against a total, as two longs.
 */
package com.lorbefen.android.network.callback;

public interface IProgress {
    void onProgressUpdate(long progress, long total);
}
