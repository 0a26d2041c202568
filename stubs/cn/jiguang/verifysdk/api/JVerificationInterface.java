// Stand-in for JiGuang one-click login (cn.jiguang.sdk:jverification, not served): plain stand-in.
//
// There is no carrier gateway here. The "phone number of this device" is a setting of the run:
//     Java system property  jverify.phone   (e.g. -Djverify.phone=13800000000, or System.setProperty
//                                            in a test; read at every call)
// With the property set (non-blank):
//     init      -> RequestCallback.onResult(8000, "init success")
//     preLogin  -> PreLoginListener.onResult(7000, "prelogin success")
//     loginAuth -> AuthPageEventListener.onEvent(2, ...)  (the virtual authorization page "opens"; it is
//                  never shown), then VerifyListener.onResult(6000, token, "CM"), where
//                      token = "jv." + base64url(UTF-8 bytes of the phone), URL-safe alphabet, no padding
//                  (e.g. 13800000000 -> "jv.MTM4MDAwMDAwMDA"); the backend stand-in decodes it back to the
//                  phone number. With LoginSettings.setAutoFinish(true) the page then closes by itself
//                  (onEvent(1, ...)); otherwise it closes on dismissLoginAuthActivity().
// Without it (not available):
//     init      -> 8004 "init failed: no phone number (system property jverify.phone)"
//     preLogin  -> 7001 "prelogin failed: ..."
//     loginAuth -> VerifyListener.onResult(6001, "<failure message>", null); no page events
// Every callback is delivered asynchronously on the main looper. The UI config is kept, not rendered.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;

public class JVerificationInterface {
    private static final String TAG = "JVerificationStandIn";

    /** Name of the system property holding the phone number of the run. */
    public static final String PHONE_PROPERTY = "jverify.phone";

    public static final int CODE_INIT_SUCCESS = 8000;
    public static final int CODE_INIT_FAILED = 8004;
    public static final int CODE_PRELOGIN_SUCCESS = 7000;
    public static final int CODE_PRELOGIN_FAILED = 7001;
    public static final int CODE_LOGIN_SUCCESS = 6000;
    public static final int CODE_LOGIN_FAILED = 6001;

    public static final int EVENT_AUTH_PAGE_CLOSED = 1;
    public static final int EVENT_AUTH_PAGE_OPENED = 2;

    private static boolean debugMode;
    private static JVerifyUIConfig customUIConfig;
    /** Listener of the currently "open" authorization page, or null when none is open. */
    private static AuthPageEventListener openPageListener;

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context, int timeoutMillis, final RequestCallback<String> callback) {
        final String phone = configuredPhone();
        log("init, phone configured: " + (phone != null));
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (phone != null) {
                    callback.onResult(CODE_INIT_SUCCESS, "init success");
                } else {
                    callback.onResult(CODE_INIT_FAILED, "init failed: no phone number (system property " + PHONE_PROPERTY + ")");
                }
            }
        });
    }

    public static void preLogin(Context context, int timeoutMillis, final PreLoginListener listener) {
        final String phone = configuredPhone();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (phone != null) {
                    listener.onResult(CODE_PRELOGIN_SUCCESS, "prelogin success");
                } else {
                    listener.onResult(CODE_PRELOGIN_FAILED, "prelogin failed: no phone number (system property " + PHONE_PROPERTY + ")");
                }
            }
        });
    }

    public static void loginAuth(Context context, final LoginSettings settings, final VerifyListener listener) {
        final String phone = configuredPhone();
        final AuthPageEventListener pageListener = settings != null ? settings.authPageEventListener : null;
        final boolean autoFinish = settings == null || settings.autoFinish;
        post(new Runnable() {
            @Override
            public void run() {
                if (phone == null) {
                    if (listener != null) {
                        listener.onResult(CODE_LOGIN_FAILED, "loginAuth failed: no phone number (system property " + PHONE_PROPERTY + ")", null);
                    }
                    return;
                }
                openPageListener = pageListener;
                if (pageListener != null) {
                    pageListener.onEvent(EVENT_AUTH_PAGE_OPENED, "auth page opened");
                }
                if (listener != null) {
                    listener.onResult(CODE_LOGIN_SUCCESS, tokenFor(phone), "CM");
                }
                if (autoFinish) {
                    closePage();
                }
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        customUIConfig = config;
    }

    public static void dismissLoginAuthActivity() {
        dismissLoginAuthActivity(true, null);
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, final RequestCallback<String> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                closePage();
                if (callback != null) {
                    callback.onResult(0, "dismiss success");
                }
            }
        });
    }

    /** The token loginAuth gives for {@code phone}: "jv." + base64url(UTF-8 phone), no padding. */
    static String tokenFor(String phone) {
        byte[] bytes = phone.getBytes(Charset.forName("UTF-8"));
        return "jv." + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static void closePage() {
        AuthPageEventListener listener = openPageListener;
        openPageListener = null;
        if (listener != null) {
            listener.onEvent(EVENT_AUTH_PAGE_CLOSED, "auth page closed");
        }
    }

    private static String configuredPhone() {
        String phone = System.getProperty(PHONE_PROPERTY);
        if (phone == null || phone.trim().isEmpty()) {
            return null;
        }
        return phone.trim();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
