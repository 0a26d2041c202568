/*
 * Request body holding the mobile number, SMS verification code and SMS record used to verify
 * account cancellation.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 注销用户账号的请求数据
 */
public class LogoutVerifyRequest implements Serializable {

    @SerializedName("mobile")
    public String mMobile;

    @SerializedName("verifyCode")
    public String mCode;           // 验证码

    @SerializedName("verifyExtra")
    public String mExtra;          // 短信记录
}
