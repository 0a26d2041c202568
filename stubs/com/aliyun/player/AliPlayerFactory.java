// Stand-in for the Aliyun player SDK (not served): factory handing out the plain
// simulated list player (StandInListPlayer).
package com.aliyun.player;

import android.content.Context;

public final class AliPlayerFactory {

    private AliPlayerFactory() {
    }

    public static AliListPlayer createAliListPlayer(Context context) {
        return new StandInListPlayer(context);
    }
}
