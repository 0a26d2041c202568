// Stand-in for JiGuang one-click login (cn.jiguang.sdk:jverification, not served): plain stand-in.
// See JVerificationInterface for how it answers (system property "jverify.phone", token "jv." + base64url(phone)).
package cn.jiguang.verifysdk.api;

/** Options of one loginAuth call. */
public class LoginSettings {
    boolean autoFinish = true;
    int timeout = 10000;
    AuthPageEventListener authPageEventListener;

    public LoginSettings() {
    }

    /** true: the page closes by itself after a result; false: it stays open until dismissLoginAuthActivity. */
    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeoutMillis) {
        this.timeout = timeoutMillis;
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
