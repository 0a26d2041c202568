/*
 * Receives a task's result on the main thread, unless the task was cancelled.
 */
package com.lorbefen.android.thread;

public interface IResultCallback<T> {
    void onResult(T result);
}
