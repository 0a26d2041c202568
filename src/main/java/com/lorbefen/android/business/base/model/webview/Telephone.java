/*
 * Holds one tel string. toString wraps the value in quotes and prints tel='null' when it is unset.
 */
package com.lorbefen.android.business.base.model.webview;

import androidx.annotation.NonNull;

public class Telephone {
    public String tel;

    @NonNull
    @Override
    public String toString() {
        return "Telephone{" +
                "tel='" + tel + '\'' +
                '}';
    }
}
