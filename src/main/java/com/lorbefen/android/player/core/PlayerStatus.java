/*
 * Lists playback states, each paired with an int code: Unknown is -1 and the others run from 10000
 * to 10007.
 */
package com.lorbefen.android.player.core;

public enum  PlayerStatus {
    Unknown(-1),
    Idle(10000),
    Initialized(10001),
    Prepare(10002),
    Playing(10003),
    Paused(10004),
    Completed(10005),
    Stopped(10006),
    Error(10007);

    public final int code;

    PlayerStatus(int code) {
        this.code = code;
    }

    public int getStatus() {
        return code;
    }
}
