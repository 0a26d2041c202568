/*
 * Single-method contract for requesting a switch to a given UserIdentity value.
 */
package com.lorbefen.android.business.message.chat.bottom.identity;

public interface UserIdentityChanger {

    void changeIdentity(@UserIdentity int identity);
}
