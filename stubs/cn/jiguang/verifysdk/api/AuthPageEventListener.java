// Stand-in for JiGuang one-click login (cn.jiguang.sdk:jverification, not served): plain stand-in.
// See JVerificationInterface for how it answers (system property "jverify.phone", token "jv." + base64url(phone)).
package cn.jiguang.verifysdk.api;

/** Events of the (virtual) authorization page: 2 = page opened, 1 = page closed. */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
