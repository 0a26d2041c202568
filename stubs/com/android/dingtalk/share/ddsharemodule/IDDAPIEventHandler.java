// Stand-in for the DingTalk share/auth SDK (ddsharemodule, a local AAR in the original; not served): plain stand-in.
// No DingTalk app is present on this machine: isDDAppInstalled() is false, sendReq() returns false (nothing is
// sent, no answer ever comes), handleIntent() reads nothing and returns false.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public interface IDDAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
