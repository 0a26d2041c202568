/*
 * Callback contract handed an RxJava Disposable, through which the subscription can be cancelled.
 */
package com.lorbefen.android.network.callback;

import io.reactivex.disposables.Disposable;

public interface ISubscribe {
    void onSubscribe(Disposable d);
}
