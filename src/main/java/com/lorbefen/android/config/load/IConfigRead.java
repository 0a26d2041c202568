/*
 * Callback that receives the raw config text once a read finishes.
 */
package com.lorbefen.android.config.load;

public interface IConfigRead {
    void onReadFinished(String result);
}
