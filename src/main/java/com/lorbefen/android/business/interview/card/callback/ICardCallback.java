/*
 * Single-method callback that receives a CardMessage for handling.
 */
package com.lorbefen.android.business.interview.card.callback;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.interview.card.core.CardMessage;

public interface ICardCallback {

    void dispatchMessage(@NonNull CardMessage message);

}
