// Stand-in for JiGuang one-click login (cn.jiguang.sdk:jverification, not served): plain stand-in.
// See JVerificationInterface for how it answers (system property "jverify.phone", token "jv." + base64url(phone)).
package cn.jiguang.verifysdk.api;

/** Result of loginAuth: 6000 with the login token as content, or a failure code with a message as content. */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
