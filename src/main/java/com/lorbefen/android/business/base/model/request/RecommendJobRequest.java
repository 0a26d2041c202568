/*
 * Single-flag request body that asks whether to recommend jobs; Gson sends the login state under
 * the key auth.
 */
package com.lorbefen.android.business.base.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 是否判断推荐职位接口的请求体
 */
public class RecommendJobRequest implements Serializable {
    private static final long serialVersionUID = 4027301078923145089L;

    // 是否登录
    @SerializedName("auth")
    public boolean auth;
}
