/*
 * A button given by name and target url, with a disable flag that is false unless set.
 */
package com.lorbefen.android.business.message.core.model.received;

import java.io.Serializable;

public class ResumeButton implements Serializable {
    private static final long serialVersionUID = 7897084867315920768L;
    public String name;
    public String url;
    public boolean disable;
}
