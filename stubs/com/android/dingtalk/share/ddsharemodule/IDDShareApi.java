// Stand-in for the DingTalk share/auth SDK (ddsharemodule, a local AAR in the original; not served): plain stand-in.
// No DingTalk app is present on this machine: isDDAppInstalled() is false, sendReq() returns false (nothing is
// sent, no answer ever comes), handleIntent() reads nothing and returns false.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    boolean sendReq(BaseReq req);

    /** Reads a DingTalk answer out of an Intent and hands it to the handler. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
