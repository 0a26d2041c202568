/*
 * Extends DefaultResponse with data as a list of BindInfo entries. The list is null if the JSON
 * has no data key.
 */
package com.lorbefen.android.business.base.model.response.oauth;

import com.lorbefen.android.network.response.DefaultResponse;

import java.util.List;

/**
 * 普通绑定账号 or 一键登录 返回绑定手机信息
 */
public class OAuthBindResponse extends DefaultResponse {
    private static final long serialVersionUID = 5886489038782987193L;

    public List<BindInfo> data;
}
