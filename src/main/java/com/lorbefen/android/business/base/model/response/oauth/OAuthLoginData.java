/*
 * Holds an OAuth login result: whether the account is bound, its uniqId, and optional login
 * details.
 */
package com.lorbefen.android.business.base.model.response.oauth;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.response.VerificationData;

import java.io.Serializable;

public class OAuthLoginData implements Serializable {
    private static final long serialVersionUID = 4482600718426346151L;

    public boolean bound;
    @SerializedName("uniqId")
    public String uniqId;
    /**
     * This is marked Nullable, so check it for null before reading its fields.
     */
    @Nullable
    public VerificationData loginInfo;
}
