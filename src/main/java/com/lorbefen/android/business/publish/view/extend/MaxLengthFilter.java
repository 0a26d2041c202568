/*
 * Caps the length of a text input: each edit is measured as the text left after the replaced range
 * plus the incoming characters. Anything past maxLength is cut off, and messageRes is shown as a
 * toast while the weakly held context is still reachable.
 */
package com.lorbefen.android.business.publish.view.extend;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lorbefen.android.R;

import java.lang.ref.WeakReference;

public class MaxLengthFilter implements InputFilter {

    public final WeakReference<Context> contextRef;
    public final int maxLength;

    @StringRes
    public final int messageRes;

    public MaxLengthFilter(@NonNull Context context, @IntRange(from = 1) int maxLength) {
        contextRef = new WeakReference<>(context);
        this.maxLength = maxLength;
        this.messageRes = R.string.publish_edit_fulfill;
    }

    public MaxLengthFilter(@NonNull Context context, @IntRange(from = 1) int maxLength, @StringRes int messageRes) {
        contextRef = new WeakReference<>(context);
        this.maxLength = maxLength;
        this.messageRes = messageRes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Length of the text that survives the edit; for example, dest of 8 chars with dstart 2
        // and dend 5 leaves 5.
        int destLen = dest.length() - (dend - dstart);
        int sourceLen = end - start;
        if (destLen + sourceLen > maxLength) {
            if (contextRef.get() != null) {
                SingleToast.getInstance().showToast(contextRef.get(), messageRes);
            }
            // Room left for new characters; for example, maxLength 10, destLen 8 and a 5-char
            // paste give keep 2, so only the first two source chars are accepted.
            int keep = maxLength - destLen;
            if (keep <= 0) {
                return "";
            }
            keep += start;
            // Dropping a trailing high surrogate keeps a surrogate pair from being split.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
        // Returning null accepts the source unchanged.
        return null;
    }

}
