/*
 * Declares three ways to build a card view for a CardType, differing only in which callbacks are
 * supplied. Each may return null, so callers must check the result before using it as a view.
 */
package com.lorbefen.android.business.interview.card.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.interview.card.callback.ICardCallback;

public abstract class AbstractCardFactory {
    @Nullable
    public abstract AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType);

    @Nullable
    public abstract AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType,
                                            @Nullable ICardCallback callback);

    @Nullable
    public abstract AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType,
                                            @Nullable ICardCallback callback, @Nullable ICardCallback dismissCallback);
}
