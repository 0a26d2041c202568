/*
 * Maps each login method to its string identifier, readable through the public type field or
 * getType().
 */
package com.lorbefen.android.business.login;

public enum LoginType {

    // 手机号
    MOBILE("mobile"),
    // 一键登录
    ONE_KEY("one_key_login"),
    // 钉钉
    THIRD_DING_DING("DingTalk"),
    // 微信
    THIRD_WE_CHAT("WeChat"),
    // 飞书
    THIRD_FEI_SHU("Feishu");

    public final String type;

    LoginType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
