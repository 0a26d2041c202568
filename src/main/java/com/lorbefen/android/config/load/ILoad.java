/*
 * Starts loading config; the results come back through callbacks.
 */
package com.lorbefen.android.config.load;

public interface ILoad {
    void load();
}
