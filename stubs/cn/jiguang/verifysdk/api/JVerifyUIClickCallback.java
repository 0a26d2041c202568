// Stand-in for JiGuang one-click login (cn.jiguang.sdk:jverification, not served): plain stand-in.
// See JVerificationInterface for how it answers (system property "jverify.phone", token "jv." + base64url(phone)).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/** Click callback of a custom view added to the authorization page (kept, never called: nothing is rendered). */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
