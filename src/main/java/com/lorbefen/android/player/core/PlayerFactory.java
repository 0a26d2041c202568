/*
 * Builds IPlayer instances from an int type: only PLAYER_TYPE_ALI_YUN gives an AliYunPlayer, and
 * any other value returns null, so callers must check the result.
 */
package com.lorbefen.android.player.core;

import com.lorbefen.android.player.core.impl.AliYunPlayer;

public class PlayerFactory {
    public static final int PLAYER_TYPE_ALI_YUN = 1;

    public static IPlayer createVideoPlayer(int playerType) {
        if (playerType == PLAYER_TYPE_ALI_YUN) {
            return createAliYunPlayer();
        }
        return createNullPlayer();
    }

    public static IPlayer createAliYunPlayer() {
        return new AliYunPlayer();
    }


    public static IPlayer createNullPlayer() {
        return null;
    }
}
