/*
 * Names the lifecycle stages an activity passes through, from creation to destruction.
 */
package com.lorbefen.android.business.base.manager;

public enum ActivityState {

    CREATE, START, RESUME, PAUSE, STOP, DESTROY;

}
