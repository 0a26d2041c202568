/*
 * Holds temporary player credentials and exposes the access key id, the access key secret and the
 * security token through the PlayerToken interface. The requestId and expiration fields are stored
 * as well but have no getter in this class.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.player.module.PlayerToken;

import java.io.Serializable;

public class PlayerTokenData implements Serializable, PlayerToken {

    private static final long serialVersionUID = -4084300411044730909L;

    public String  requestId;
    public String  accessKeyId;
    public String  accessKeySecret;
    public String  securityToken;
    public String  expiration;

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    @Override
    public String getSecurityToken() {
        return securityToken;
    }

    /**
     * Concatenates all five fields under the label PlayerTokenResponse; a null field prints as
     * null, because StringBuilder.append renders a null that way.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PlayerTokenResponse{");
        sb.append("requestId='").append(requestId).append('\'');
        sb.append(", accessKeyId='").append(accessKeyId).append('\'');
        sb.append(", accessKeySecret='").append(accessKeySecret).append('\'');
        sb.append(", securityToken='").append(securityToken).append('\'');
        sb.append(", expiration='").append(expiration).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
