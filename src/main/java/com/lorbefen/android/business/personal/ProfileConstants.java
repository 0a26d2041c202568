/*
 * Keys for intent extras and arguments; NAME carries the user's name.
 */
package com.lorbefen.android.business.personal;

public class ProfileConstants {
    public static final String NAME = "NAME";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
}
