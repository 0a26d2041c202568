// Stand-in for the DingTalk share/auth SDK (ddsharemodule, a local AAR in the original; not served): plain stand-in.
// No DingTalk app is present on this machine: isDDAppInstalled() is false, sendReq() returns false (nothing is
// sent, no answer ever comes), handleIntent() reads nothing and returns false.
package com.android.dingtalk.share.ddsharemodule.message;

/** An answer from DingTalk: mErrCode 0 = success, -2 = cancelled by the user, other = failure. */
public abstract class BaseResp {
    public int mErrCode;
    public String mErrStr;

    public abstract int getType();
}
