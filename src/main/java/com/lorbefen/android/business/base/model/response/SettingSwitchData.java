/*
 * Serializable holder of two on/off settings, one for notifications and one for recommendations.
 */
package com.lorbefen.android.business.base.model.response;

import java.io.Serializable;

public class SettingSwitchData implements Serializable {
    private static final long serialVersionUID = -4958602487777200386L;

    public boolean notificationSwitch;
    public boolean recommendSwitch;
}
