/*
 * Turns each string emitted by an RxJava stream into a parsed response and sends it to optional
 * success, failure and subscribe callbacks, each of which may be null and is skipped then. onNext
 * parses the JSON with GsonUtil into responseClass, or DefaultResponse when none is given, and
 * picks success or failure from the parsed success flag. Stream errors, empty bodies and parse
 * failures all reach the failure callback as a QJHttpException. onSubscribe only hands the
 * Disposable to the caller, which lets them cancel the request.
 */
package com.lorbefen.android.network.response;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.login.core.AccountTokenHelper;
import com.lorbefen.android.network.callback.IFailure;
import com.lorbefen.android.network.callback.ISubscribe;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.utils.FP;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class QJHttpObserver implements Observer<String> {
    public final ISuccess successCallback;
    public final IFailure failureCallback;
    public final Class responseClass;
    public final ISubscribe subscribeCallback;

    public QJHttpObserver(ISuccess successCallback, IFailure failureCallback, ISubscribe subscribeCallback, Class responseClass) {
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
        this.responseClass = responseClass;
        this.subscribeCallback = subscribeCallback;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        e.printStackTrace();
        if (failureCallback != null) {
            // An existing QJHttpException is passed on unchanged so its code and message survive,
            // and any other throwable is wrapped.
            failureCallback.onFailure(e instanceof QJHttpException ? (QJHttpException) e : new QJHttpException(e));
        }
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        if (subscribeCallback != null) {
            subscribeCallback.onSubscribe(d);
        }
    }

    @Override
    public void onNext(@NonNull String data) {
        // An empty body cannot be parsed, so it is reported as the same data error as a parse
        // failure.
        if (FP.empty(data)) {
            onDataError();
            return;
        }
        try {
            // A responseClass that is not a DefaultResponse subtype fails the instanceof check
            // below and always ends in onDataError.
            Object object = GsonUtil.StringToObject(data, responseClass == null ? DefaultResponse.class : responseClass);
            if (object instanceof DefaultResponse) {
                DefaultResponse defaultResponse = (DefaultResponse) object;
                if (defaultResponse.success) {
                    notifySuccess(object);
                } else {
                    // The failure callback runs before the token-expiry handling, so callers see
                    // the error code before the account is cleared.
                    notifyFailure(defaultResponse.code, defaultResponse.message);
                    // token invalid: clear the account and log in again
                    if (defaultResponse.code == AccountTokenHelper.ERROR_CODE_TOKEN_EXPIRE) {
                        AccountTokenHelper.clearAndLogin();
                    }
                }
            } else {
                onDataError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onDataError();
        }
    }

    /**
     * Results come only from onNext and onError, so completion needs no work.
     */
    @Override
    public void onComplete() {

    }

    /**
     * Data errors always use code 1 with a fixed message, which keeps them apart from server codes
     * passed through notifyFailure.
     */
    public final void onDataError() {
        if (failureCallback != null) {
            failureCallback.onFailure(new QJHttpException(new Throwable(), 1, "数据错误"));
        }
    }

    public final void notifyFailure(int code, String message) {
        if (failureCallback != null) {
            failureCallback.onFailure(new QJHttpException(new Throwable(), code, message));
        }
    }

    public final void notifySuccess(Object obj) {
        if (successCallback != null) {
            successCallback.onSuccess(obj);
        }
    }
}
