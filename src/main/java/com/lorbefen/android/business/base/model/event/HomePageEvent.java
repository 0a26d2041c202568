/*
 * Plain event object carrying a tab number plus visibility and refresh flags.
 */
package com.lorbefen.android.business.base.model.event;

public class HomePageEvent {
    public int tab;
    public boolean visible;
    public boolean refresh;
}
