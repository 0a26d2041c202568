/*
 * Request body for binding a mobile number, carrying the number, SMS code and SMS record, plus the
 * third-party platform code and ID; Gson writes each field under its annotated key.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 手机账号绑定请求数据
 */
public class BindAccountRequest implements Serializable {

    private static final long serialVersionUID = -4753930628564850088L;

    @SerializedName("mobile")
    public String mMobile;

    @SerializedName("verifyCode")
    public String mCode;           // 验证码

    @SerializedName("verifyExtra")
    public String mExtra;          // 短信记录

    @SerializedName("providerType")
    public String providerType;    // 第三方平台码

    @SerializedName("uniqId")
    public String uniqId;    // 第三方ID

}
