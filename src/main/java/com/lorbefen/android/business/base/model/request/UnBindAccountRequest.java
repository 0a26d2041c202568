/*
 * Serializable body for unbinding an account: mobile number, SMS code and SMS record, and the
 * platform code sent under providerType.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnBindAccountRequest implements Serializable {

    private static final long serialVersionUID = -4753930628564850088L;

    public String mobile;

    public String verifyCode;           // 验证码

    public String verifyExtra;          // 短信记录

    @SerializedName("providerType")
    public String oAuthPlatform;    // 第三方平台码

}
