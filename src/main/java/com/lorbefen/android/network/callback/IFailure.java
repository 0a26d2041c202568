/*
 * Callback contract through which a failed request is reported as a QJHttpException.
 */
package com.lorbefen.android.network.callback;

import com.lorbefen.android.network.exception.QJHttpException;

public interface IFailure {
    void onFailure(QJHttpException e);
}
