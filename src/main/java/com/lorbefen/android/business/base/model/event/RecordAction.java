/*
 * Lists the recording commands a RecordControllerEvent can carry.
 */
package com.lorbefen.android.business.base.model.event;

public enum RecordAction {
    RECORD_PREPARE, RECORD_START, RECORD_STOP, RECORD_COMPLETE, DELETE_CLIPS, SWITCH_CAMERA
}
