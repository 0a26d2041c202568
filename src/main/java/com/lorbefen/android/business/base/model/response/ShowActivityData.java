/*
 * Payload that says which activity to show and whether the user has an online resume.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShowActivityData implements Serializable {
    private static final long serialVersionUID = 5526477366100430931L;

    @SerializedName("activity")
    public int activity; // 活动类型 在线模拟(ACTIVITY_SIMULATION)
    @SerializedName("hasOnlineResume")
    public boolean hasOnlineResume; // 用户是否有在线简历

    /**
     * Int codes for the activity field; 0 means no activity, and Gson leaves activity at 0 when
     * the key is missing.
     */
    public @interface Activity {
        int ACTIVITY_NONE = 0;
        int ACTIVITY_SIMULATION = 1; // 在线模拟活动
    }
}
