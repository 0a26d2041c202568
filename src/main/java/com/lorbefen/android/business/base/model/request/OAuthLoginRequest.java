/*
 * Serializable OAuth login body holding the platform code, sent as providerType, plus the
 * authorization code and an extra string.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * OAuth认证登录 请求效验信息
 */
public class OAuthLoginRequest implements Serializable {

    private static final long serialVersionUID = -4476436272178144758L;

    @SerializedName("providerType")
    public String oAuthPlatform;    // 第三方平台码

    public String authCode;

    public String ext;
}
