/*
 * Callback receiving the new UserIdentity value, EMPLOYER or EMPLOYEE, after a change.
 */
package com.lorbefen.android.business.message.chat.bottom.identity;

public interface IUserIdentityChange {

    void onIdentityChanged(@UserIdentity int identity);
}
