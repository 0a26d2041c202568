// Stand-in for the Aliyun player SDK (not served): list player interface; the implementation
// (StandInListPlayer) simulates playback without decoding anything.
package com.aliyun.player;

import com.aliyun.player.source.StsInfo;

/**
 * A player over a list of sources, each registered under a caller-chosen uid.
 */
public interface AliListPlayer extends IPlayer {

    void setPreloadCount(int count);

    void addUrl(String url, String uid);

    void addVid(String vid, String uid);

    /** Select the source registered under uid and prepare it. */
    void moveTo(String uid);

    /** Select a vid source registered under uid, with the STS credentials to resolve it. */
    void moveTo(String uid, StsInfo stsInfo);

    void moveToNext();

    void moveToPrev();
}
