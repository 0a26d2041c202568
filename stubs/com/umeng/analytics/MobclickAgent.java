// Stand-in for UMeng analytics (see UMConfigure): plain stand-in that logs what would be reported.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void reportError(Context context, String error) {
        // Logs only; UMeng uploads.
        Log.w("MobclickAgent", "reportError: " + error);
    }

    public static void onProfileSignOff() {
        Log.i("MobclickAgent", "onProfileSignOff");
    }
}
