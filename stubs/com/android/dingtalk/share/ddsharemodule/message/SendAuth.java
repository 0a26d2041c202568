// Stand-in for the DingTalk share/auth SDK (ddsharemodule, a local AAR in the original; not served): plain stand-in.
// No DingTalk app is present on this machine: isDDAppInstalled() is false, sendReq() returns false (nothing is
// sent, no answer ever comes), handleIntent() reads nothing and returns false.
package com.android.dingtalk.share.ddsharemodule.message;

/** Authorization (login) request and answer; both have type 100. */
public final class SendAuth {
    public static final int TYPE = 100;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        /** The authorization code (on success). */
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
