// Stand-in for the Aliyun player SDK (not served): codes of the info events the stand-in
// player reports through IPlayer.OnInfoListener.
package com.aliyun.player.bean;

public enum InfoCode {
    /** extra value: playback position in ms. */
    CurrentPosition(2),
    /** extra value: buffered position in ms. */
    BufferedPosition(1),
    /** Playback wrapped around to the start because loop is on; extra value 0. */
    LoopingStart(0);

    private final int value;

    InfoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
