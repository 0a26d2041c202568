/*
 * Plain event object carrying a highlight id and a confirm flag.
 */
package com.lorbefen.android.business.base.model.event;

public class HighLightEvent {
    public int highlightId;
    public boolean confirm;
}
