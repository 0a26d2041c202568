// Stand-in for JiGuang one-click login (cn.jiguang.sdk:jverification, not served): plain stand-in.
// See JVerificationInterface for how it answers (system property "jverify.phone", token "jv." + base64url(phone)).
package cn.jiguang.verifysdk.api;

/** Result of init / dismissLoginAuthActivity: a result code and a message. */
public interface RequestCallback<T> {
    void onResult(int code, T result);
}
