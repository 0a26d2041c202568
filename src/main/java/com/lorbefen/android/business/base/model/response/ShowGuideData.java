/*
 * Maps the Gson keys need and activity onto two public fields.
 */
package com.lorbefen.android.business.base.model.response;

import androidx.annotation.IntDef;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShowGuideData implements Serializable {
    /**
     * IntDef is a lint-time check only, so Gson will store any int the server sends in activity.
     */
    @IntDef({Activity.ACTIVITY_NONE, Activity.ACTIVITY_SIMULATION})
    public @interface Activity {
        int ACTIVITY_NONE = 0;
        int ACTIVITY_SIMULATION = 1;
    }

    private static final long serialVersionUID = 5526477366100430931L;

    @SerializedName("need")
    public boolean need;

    @SerializedName("activity")
    public int activity;
}
