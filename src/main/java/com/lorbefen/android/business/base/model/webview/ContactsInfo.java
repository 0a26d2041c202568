/*
 * Serializable pair of a user name and a phone number, with an explicit serialVersionUID.
 */
package com.lorbefen.android.business.base.model.webview;

import java.io.Serializable;

public class ContactsInfo implements Serializable {

    private static final long serialVersionUID = 7464712029643822933L;

    public String userName;
    public String phoneNumber;

}
