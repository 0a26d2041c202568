// Stand-in for JiGuang one-click login (cn.jiguang.sdk:jverification, not served): plain stand-in.
// See JVerificationInterface for how it answers (system property "jverify.phone", token "jv." + base64url(phone)).
package cn.jiguang.verifysdk.api;

/** Result of preLogin: 7000 = the number is available, anything else = not available. */
public interface PreLoginListener {
    void onResult(int code, String content);
}
