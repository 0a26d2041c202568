/*
 * Callback that receives each measured volume value as a double named db.
 */
package com.lorbefen.android.business.interview.ready.widget.volume;

public interface IVolumeResult {
    void onVolumeResult(double db);
}
