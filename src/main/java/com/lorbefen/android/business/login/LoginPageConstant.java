/*
 * Holds the SMS resend cooldown in seconds and the intent-extra keys shared by the login
 * verification screens.
 */
package com.lorbefen.android.business.login;

public class LoginPageConstant {
    public static final long   MESSAGE_INTERVAL = 60; // 60秒

    public static final String PHONE_NUMBER     = "PHONE_NUMBER";
    public static final String AUTH_NUMBER      = "AUTH_NUMBER";


    public static final String WEB_URL          = "WEB_URL";

}
