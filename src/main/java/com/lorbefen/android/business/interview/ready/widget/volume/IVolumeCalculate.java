/*
 * Declares a volume measuring strategy that reports its results to a replaceable listener.
 */
package com.lorbefen.android.business.interview.ready.widget.volume;

import androidx.annotation.Nullable;

public interface IVolumeCalculate {
    void setVolumeResultListener(@Nullable IVolumeResult resultListener);
    void startCalculate();
    void stopCalculate();
}
