/*
 * Event object holding a single integer field named visible, with no behaviour.
 */
package com.lorbefen.android.business.base.model.event;

public class HomeBtnEvent {
    public int visible;
}
