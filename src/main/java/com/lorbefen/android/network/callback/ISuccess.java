/*
 * Generic callback contract that receives a successful request's result, typed as T.
 */
package com.lorbefen.android.network.callback;

public interface ISuccess<T> {
    void onSuccess(T result);
}
