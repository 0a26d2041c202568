package com.lorbefen.android.player.module;

/**
 * 播放凭证(STS),由 /api/video/v1/getPlaySts 返回的
 * {@link com.lorbefen.android.business.base.model.response.PlayerTokenData} 实现
 */
public interface PlayerToken {

    String getAccessKeyId();

    String getAccessKeySecret();

    String getSecurityToken();
}
