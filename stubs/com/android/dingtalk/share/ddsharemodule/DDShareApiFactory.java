// Stand-in for the DingTalk share/auth SDK (ddsharemodule, a local AAR in the original; not served): plain stand-in.
// No DingTalk app is present on this machine: isDDAppInstalled() is false, sendReq() returns false (nothing is
// sent, no answer ever comes), handleIntent() reads nothing and returns false.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class DDShareApiFactory {
    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new NotInstalledApi(appId);
    }

    private static final class NotInstalledApi implements IDDShareApi {
        private final String appId;

        NotInstalledApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean isDDAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.w("DDShareStandIn", "sendReq(" + (req == null ? "null" : req.getType()) + ") for " + appId + ": DingTalk is not installed");
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
            return false;
        }
    }
}
