/*
 * Carries a recording command, its output path, and minimum and maximum durations.
 */
package com.lorbefen.android.business.base.model.event;

public class RecordControllerEvent {
    public RecordAction recordAction;
    public String recordPath;
    public int minDuration;
    public int maxDuration;
}
