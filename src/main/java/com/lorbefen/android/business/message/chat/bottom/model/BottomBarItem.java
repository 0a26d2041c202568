/*
 * Plain holder for one bottom-bar action: an item type code plus the drawable and string resource
 * ids used to display it.
 */
package com.lorbefen.android.business.message.chat.bottom.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class BottomBarItem {

    public int type;
    @DrawableRes
    public int icon;
    @StringRes
    public int text;

    public BottomBarItem(int type, @DrawableRes int icon, @StringRes int text) {
        this.type = type;
        this.icon = icon;
        this.text = text;
    }

}
