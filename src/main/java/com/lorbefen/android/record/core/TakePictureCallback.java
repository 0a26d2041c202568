/*
 * Callback with one completion hook, invoked after a picture is taken.
 */
package com.lorbefen.android.record.core;

public interface TakePictureCallback {
    void onComplete();
}
