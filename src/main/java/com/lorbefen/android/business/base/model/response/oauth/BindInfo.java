/*
 * Holds one binding as a name and its OAuth platform string.
 */
package com.lorbefen.android.business.base.model.response.oauth;

public class BindInfo {

    /**
     * 绑定的手机号
     */
    public String name;
    /**
     * 手机号一键登录
     */
    public String oAuthPlatform;

}
