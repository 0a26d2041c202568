/*
 * Holds one option entry: a display name, tips text, a drawable resource for its icon and the
 * click listener to run. The three-argument constructor leaves icon at 0.
 */
package com.lorbefen.android.business.personal.widget;

import android.view.View;

import androidx.annotation.DrawableRes;

public class OptionInfo {
    public String name;
    public String tips;
    @DrawableRes
    public int icon;
    public View.OnClickListener listener;

    public OptionInfo(String name, String tips, @DrawableRes int icon, View.OnClickListener listener) {
        this.name = name;
        this.tips = tips;
        this.icon = icon;
        this.listener = listener;
    }

    public OptionInfo(String name, String tips, View.OnClickListener listener) {
        this.name = name;
        this.tips = tips;
        this.listener = listener;
    }
}
