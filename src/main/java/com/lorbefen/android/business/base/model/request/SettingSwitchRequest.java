/*
 * Serializable request body holding one setting's on/off flag.
 */
package com.lorbefen.android.business.base.model.request;

import java.io.Serializable;

public class SettingSwitchRequest implements Serializable {

    private static final long serialVersionUID = 310969578420732638L;

    public boolean on;
}
